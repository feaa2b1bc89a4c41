/*
 * Serializable bean of six string fields with plain getters and setters and no logic between them.
 */
package com.belrero.cst.model;

import java.io.Serializable;

public class PoliceSentTypeData implements Serializable {
    /**
     * Every field is null until set, and the setters accept null or empty text without complaint.
     */
    private String isshow;
    /**
     * ssendtype is stored as free text, and nothing here limits it to known codes or ties the
     * other five fields to its value.
     */
    private String ssendtype;
    private String scontel;
    private String sexpaddress;
    private String sexppostcode;
    private String sconsignee;

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getSsendtype() {
        return ssendtype;
    }

    public void setSsendtype(String ssendtype) {
        this.ssendtype = ssendtype;
    }

    public String getScontel() {
        return scontel;
    }

    public void setScontel(String scontel) {
        this.scontel = scontel;
    }

    public String getSexpaddress() {
        return sexpaddress;
    }

    public void setSexpaddress(String sexpaddress) {
        this.sexpaddress = sexpaddress;
    }

    public String getSexppostcode() {
        return sexppostcode;
    }

    public void setSexppostcode(String sexppostcode) {
        this.sexppostcode = sexppostcode;
    }

    public String getSconsignee() {
        return sconsignee;
    }

    public void setSconsignee(String sconsignee) {
        this.sconsignee = sconsignee;
    }
}
