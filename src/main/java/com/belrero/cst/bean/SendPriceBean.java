/*
 * Holds four String fields and two lists of strings, each behind a get/set pair, with nothing
 * computed or checked. Every field starts null and the lists are kept and returned by reference.
 */
package com.belrero.cst.bean;

import java.util.List;

public class SendPriceBean {
    private String sbacktypePick;
    private String lvsemssend;
    private String lvsreems;
    private String ssendtypePick;

    public String getSsendtypePick() {
        return ssendtypePick;
    }

    public void setSsendtypePick(String ssendtypePick) {
        this.ssendtypePick = ssendtypePick;
    }

    public String getSbacktypePick() {
        return sbacktypePick;
    }

    public void setSbacktypePick(String sbacktypePick) {
        this.sbacktypePick = sbacktypePick;
    }

    /**
     * Same names as fields in LL.StatusBean; nothing here copies values between them.
     */
    public String getLvsemssend() {
        return lvsemssend;
    }

    public void setLvsemssend(String lvsemssend) {
        this.lvsemssend = lvsemssend;
    }

    public String getLvsreems() {
        return lvsreems;
    }

    public void setLvsreems(String lvsreems) {
        this.lvsreems = lvsreems;
    }

    /**
     * Declared below the accessors above; placement has no effect, and both lists start null.
     */
    private List<String> weiTuo;
    private List<String> youZheng;

    public List<String> getWeiTuo() {
        return weiTuo;
    }

    public void setWeiTuo(List<String> weiTuo) {
        this.weiTuo = weiTuo;
    }

    /**
     * Returns the live list or null; the caller and the bean share it.
     */
    public List<String> getYouZheng() {
        return youZheng;
    }

    public void setYouZheng(List<String> youZheng) {
        this.youZheng = youZheng;
    }
}
