/*
 * Holds eight String fields, each behind a get/set pair, with no checks or derived values, and
 * declares Serializable.
 */
package com.belrero.cst.bean;

import java.io.Serializable;

public class SendDataBean implements Serializable {
    private String sno;
    private String sitem;
    /**
     * Held as a String, not a boolean; nothing here interprets its value.
     */
    private String smust;
    private String sgroup;
    /**
     * Same field name as UploadFileBean.imgurl in LL, but no code here links the two.
     */
    private String imgurl;
    private String sremark;
    /**
     * Stored separately from suploadtype; neither limits or sets the other.
     */
    private String sfiletype;
    private String suploadtype;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getSitem() {
        return sitem;
    }

    public void setSitem(String sitem) {
        this.sitem = sitem;
    }

    public String getSmust() {
        return smust;
    }

    public void setSmust(String smust) {
        this.smust = smust;
    }

    public String getSgroup() {
        return sgroup;
    }

    public void setSgroup(String sgroup) {
        this.sgroup = sgroup;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getSremark() {
        return sremark;
    }

    public void setSremark(String sremark) {
        this.sremark = sremark;
    }

    public String getSfiletype() {
        return sfiletype;
    }

    public void setSfiletype(String sfiletype) {
        this.sfiletype = sfiletype;
    }

    public String getSuploadtype() {
        return suploadtype;
    }

    public void setSuploadtype(String suploadtype) {
        this.suploadtype = suploadtype;
    }
}
