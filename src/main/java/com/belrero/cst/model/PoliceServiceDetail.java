/*
 * Serializable bean of seventeen string fields, each with a getter and setter and no logic, so it
 * only carries values between the code that fills it and the code that reads it.
 */
package com.belrero.cst.model;

import java.io.Serializable;

public class PoliceServiceDetail implements Serializable {
    /**
     * Every field is null until set, and the getters never substitute a default.
     */
    private String sbusname;
    private String sbusno;
    /**
     * nchstandard and emsfee are strings, so any arithmetic on them needs parsing by the caller,
     * and empty or non-numeric text passes through unchanged.
     */
    private String nchstandard;
    private String sbuskind;
    private String sweburl;
    private String sexp;
    /**
     * if_consign keeps its underscore, unlike the other names, and its accessors are getIf_consign
     * and setIf_consign. Renaming either changes the bean property name seen by any code that
     * matches fields by name.
     */
    private String if_consign;
    private String stablename;
    private String busdatavalue;
    private String sreexp;
    private String sbuskey;
    private String sbusdotype;
    /**
     * ssendtype and sbacktype are independent fields, and nothing here checks them against
     * isNeedSend or isSend.
     */
    private String ssendtype;
    private String sbacktype;
    private String emsfee;
    /**
     * isNeedSend and isSend are text, not booleans, so checks must compare strings and must allow
     * for null.
     */
    private String isNeedSend;
    private String isSend;

    public String getSbusname() {
        return sbusname;
    }

    public void setSbusname(String sbusname) {
        this.sbusname = sbusname;
    }

    public String getSbusno() {
        return sbusno;
    }

    public void setSbusno(String sbusno) {
        this.sbusno = sbusno;
    }

    public String getNchstandard() {
        return nchstandard;
    }

    public void setNchstandard(String nchstandard) {
        this.nchstandard = nchstandard;
    }

    public String getSbuskind() {
        return sbuskind;
    }

    public void setSbuskind(String sbuskind) {
        this.sbuskind = sbuskind;
    }

    public String getSweburl() {
        return sweburl;
    }

    public void setSweburl(String sweburl) {
        this.sweburl = sweburl;
    }

    public String getSexp() {
        return sexp;
    }

    public void setSexp(String sexp) {
        this.sexp = sexp;
    }

    public String getIf_consign() {
        return if_consign;
    }

    public void setIf_consign(String if_consign) {
        this.if_consign = if_consign;
    }

    public String getStablename() {
        return stablename;
    }

    public void setStablename(String stablename) {
        this.stablename = stablename;
    }

    public String getBusdatavalue() {
        return busdatavalue;
    }

    public void setBusdatavalue(String busdatavalue) {
        this.busdatavalue = busdatavalue;
    }

    public String getSreexp() {
        return sreexp;
    }

    public void setSreexp(String sreexp) {
        this.sreexp = sreexp;
    }

    public String getSbuskey() {
        return sbuskey;
    }

    public void setSbuskey(String sbuskey) {
        this.sbuskey = sbuskey;
    }

    public String getSbusdotype() {
        return sbusdotype;
    }

    public void setSbusdotype(String sbusdotype) {
        this.sbusdotype = sbusdotype;
    }

    public String getSsendtype() {
        return ssendtype;
    }

    public void setSsendtype(String ssendtype) {
        this.ssendtype = ssendtype;
    }

    public String getSbacktype() {
        return sbacktype;
    }

    public void setSbacktype(String sbacktype) {
        this.sbacktype = sbacktype;
    }

    public String getEmsfee() {
        return emsfee;
    }

    public void setEmsfee(String emsfee) {
        this.emsfee = emsfee;
    }

    public String getIsNeedSend() {
        return isNeedSend;
    }

    public void setIsNeedSend(String isNeedSend) {
        this.isNeedSend = isNeedSend;
    }

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }
}
