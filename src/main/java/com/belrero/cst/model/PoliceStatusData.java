/*
 * Carries one status record as String fields that are filled through setters, with nothing
 * computed from them. There is no constructor, so every field, including the isChoiceDept,
 * isChoiceArea and isshow flags, starts as null until it is set. Several names, such as
 * stablename, lvsreno and lvsbusdotype, match fields of PoliceServiceMsg. This class holds no
 * reference to that class and copies nothing from it, so any matching of values between the two is
 * left to the caller.
 */
package com.belrero.cst.model;

import java.io.Serializable;

/**
 * Getters and setters pass references through untouched, with no null check or conversion; the
 * class is Serializable and every field is a String.
 */
public class PoliceStatusData implements Serializable {

    private String soperationsno;
    private String sdono;
    private String sbusstatusname;
    private String scontext;
    /**
     * Stored as text, not as a date type; comparing two values as Strings orders them character by
     * character, so e.g. "9:00" sorts after "10:00".
     */
    private String sdodata;// 操作时间
    private String lvsbusno;
    private String sdounit;
    /**
     * These flags are Strings rather than booleans, so the class does not limit them to two
     * values; code that reads them must compare text and also handle null, their starting value.
     */
    private String isChoiceDept;//是否交接交警大队
    private String isChoiceArea;//是否交接其他部门
    private String isshow;//是否有订阅
    private String stablename;
    private String lvsreno;
    private String lvsdounitno;
    private String lvsbusdotype;
    private String lvsemssend;
    private String lvsreems;
    private String lvexectype;
    private String lvcsource;
    private String lvdbookingdate;
    private String lvsbotime;
    private String sbusname;

    public String getIsChoiceDept() {
        return isChoiceDept;
    }

    public void setIsChoiceDept(String isChoiceDept) {
        this.isChoiceDept = isChoiceDept;
    }

    public String getIsChoiceArea() {
        return isChoiceArea;
    }

    public void setIsChoiceArea(String isChoiceArea) {
        this.isChoiceArea = isChoiceArea;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getStablename() {
        return stablename;
    }

    public void setStablename(String stablename) {
        this.stablename = stablename;
    }

    public String getLvsreno() {
        return lvsreno;
    }

    public void setLvsreno(String lvsreno) {
        this.lvsreno = lvsreno;
    }

    public String getLvsdounitno() {
        return lvsdounitno;
    }

    public void setLvsdounitno(String lvsdounitno) {
        this.lvsdounitno = lvsdounitno;
    }

    public String getLvsbusdotype() {
        return lvsbusdotype;
    }

    public void setLvsbusdotype(String lvsbusdotype) {
        this.lvsbusdotype = lvsbusdotype;
    }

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

    public String getLvexectype() {
        return lvexectype;
    }

    public void setLvexectype(String lvexectype) {
        this.lvexectype = lvexectype;
    }

    public String getLvcsource() {
        return lvcsource;
    }

    public void setLvcsource(String lvcsource) {
        this.lvcsource = lvcsource;
    }

    public String getLvdbookingdate() {
        return lvdbookingdate;
    }

    public void setLvdbookingdate(String lvdbookingdate) {
        this.lvdbookingdate = lvdbookingdate;
    }

    public String getLvsbotime() {
        return lvsbotime;
    }

    public void setLvsbotime(String lvsbotime) {
        this.lvsbotime = lvsbotime;
    }

    public String getLvsbusno() {
        return lvsbusno;
    }

    public void setLvsbusno(String lvsbusno) {
        this.lvsbusno = lvsbusno;
    }

    public String getSdodata() {
        return sdodata;
    }

    public void setSdodata(String sdodata) {
        this.sdodata = sdodata;
    }

    public String getSdounit() {
        return sdounit;
    }

    public void setSdounit(String sdounit) {
        this.sdounit = sdounit;
    }

    public String getSbusstatusname() {
        return sbusstatusname;
    }

    public void setSbusstatusname(String sbusstatusname) {
        this.sbusstatusname = sbusstatusname;
    }

    public String getSdono() {
        return sdono;
    }

    public void setSdono(String sdono) {
        this.sdono = sdono;
    }

    /**
     * Declared after the methods, but where a field sits in the source does not change behaviour;
     * like the others, these fields start as null.
     */
    private String ssatisfactionimg;
    private String splanno;

    /**
     * Held as a String like sdodata, with no parsing or format check.
     */
    private String dstarttime;


    public String getSoperationsno() {
        return soperationsno;
    }

    public void setSoperationsno(String soperationsno) {
        this.soperationsno = soperationsno;
    }

    public String getSsatisfactionimg() {
        return ssatisfactionimg;
    }

    public void setSsatisfactionimg(String ssatisfactionimg) {
        this.ssatisfactionimg = ssatisfactionimg;
    }

    public String getScontext() {
        return scontext;
    }

    public void setScontext(String scontext) {
        this.scontext = scontext;
    }

    public String getSplanno() {
        return splanno;
    }

    public void setSplanno(String splanno) {
        this.splanno = splanno;
    }

    public String getDstarttime() {
        return dstarttime;
    }

    public void setDstarttime(String dstarttime) {
        this.dstarttime = dstarttime;
    }

    public String getSbusname() {
        return sbusname;
    }

    public void setSbusname(String sbusname) {
        this.sbusname = sbusname;
    }
}
