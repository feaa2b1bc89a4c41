/*
 * Serializable bean of ten string fields, each with a getter and setter and no logic. Values are
 * stored exactly as set, and nothing checks that any field is filled or well formed.
 */
package com.belrero.cst.model;

import java.io.Serializable;

public class PoliceGetTypeData implements Serializable {
    /**
     * All fields start null, and serialization carries them as they are, nulls included.
     */
    private String isshow;
    private String ssbacktype;
    private String sreaddress;
    private String srepostcode;
    private String swtrpid;
    /**
     * The three swtr fields are set independently, so one may hold text while the others stay
     * null.
     */
    private String swtrname;
    private String swtrtel;
    private String srecon;
    private String srecontel;
    private String sprocity;

    /**
     * getIsshow and setIsshow are split apart by the swtr accessors, but each accessor still
     * touches only its own field.
     */
    public String getIsshow() {
        return isshow;
    }

    public String getSwtrpid() {
        return swtrpid;
    }

    public void setSwtrpid(String swtrpid) {
        this.swtrpid = swtrpid;
    }

    public String getSwtrname() {
        return swtrname;
    }

    public void setSwtrname(String swtrname) {
        this.swtrname = swtrname;
    }

    public String getSwtrtel() {
        return swtrtel;
    }

    public void setSwtrtel(String swtrtel) {
        this.swtrtel = swtrtel;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getSsbacktype() {
        return ssbacktype;
    }

    /**
     * Whatever code text is passed is kept as is, and no set of allowed values is enforced here.
     */
    public void setSsbacktype(String ssbacktype) {
        this.ssbacktype = ssbacktype;
    }

    public String getSreaddress() {
        return sreaddress;
    }

    public void setSreaddress(String sreaddress) {
        this.sreaddress = sreaddress;
    }

    public String getSrepostcode() {
        return srepostcode;
    }

    public void setSrepostcode(String srepostcode) {
        this.srepostcode = srepostcode;
    }

    public String getSrecon() {
        return srecon;
    }

    public void setSrecon(String srecon) {
        this.srecon = srecon;
    }

    public String getSrecontel() {
        return srecontel;
    }

    public void setSrecontel(String srecontel) {
        this.srecontel = srecontel;
    }

    public String getSprocity() {
        return sprocity;
    }

    public void setSprocity(String sprocity) {
        this.sprocity = sprocity;
    }
}
