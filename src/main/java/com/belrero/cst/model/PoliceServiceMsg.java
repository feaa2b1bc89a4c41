/*
 * Holds one submission as a flat set of String fields. It is built with the no-argument
 * constructor and then filled through setters. The constructor gives every field a non-null start:
 * procflag becomes "PMSUBMIT", procmode becomes "PMINSERT", and every other field becomes the
 * empty string. No method reads or combines two fields, so the class enforces no relation between
 * them and needs no call order beyond constructing first. Because it is Serializable and holds
 * only String fields, its whole state can go through Java serialization.
 */
package com.belrero.cst.model;

import java.io.Serializable;

/**
 * Every getter returns the stored reference and every setter stores its argument unchanged, with
 * no trimming, validation or null check. A field set to null therefore stays null and replaces the
 * empty-string default.
 */
public class PoliceServiceMsg implements Serializable {

    private String sbusno;//业务编号
    private String stablename;//业务主表
    private String dobus_sdono;//业务主键编号
    private String procflag;//默认：PMSUBMIT
    private String procmode;//默认：PMINSERT
    /**
     * This field and the other lv-prefixed fields are plain text slots; no method in this class
     * reads any of them except through its own getter.
     */
    private String lvsdono;

    private String lvsbusno;
    private String lvsdodata;
    private String lvsdounit;
    private String lvsdounitno;
    private String lvsuserno;
    private String lvsbusdotype;
    /**
     * lvncharge through lvnrecharge are kept as String, so whatever text a caller sets is carried
     * unparsed; any numeric use of them must parse them first and handle the "" default.
     */
    private String lvncharge;
    private String lvnsercharge;
    private String lvnexpcharge;
    private String lvnrecharge;
    private String lvsemssend;
    private String lvssendtype;
    private String lvsexpaddress;
    private String lvsexppostcode;
    private String lvsconsignee;
    private String lvscontel;
    private String lvsreems;
    private String lvssbacktype;
    private String lvsreno;
    private String lvsprocity;
    private String lvsreaddress;
    private String lvsrepostcode;
    private String lvsrecon;
    private String lvsrecontel;
    private String lvmastertypesno;
    private String lvsitem_sno;
    /**
     * Held as one String, not as a List like imgList in PoliceUploadFileData, so this class adds
     * no structure to whatever text is stored here.
     */
    private String lvsitem_files;

    private String lvexectype;
    private String lvcsource;
    /**
     * A String, not a date type; the class does no parsing, so the format is whatever the caller
     * supplies.
     */
    private String lvdbookingdate;

    private String lvsbotime;

    /**
     * The lvswtr fields, like the rest, start as "" and take any text, including null, through
     * their setters.
     */
    private String lvswtrpid;
    private String lvswtrname;
    private String lvswtrtel;

    /**
     * Set to "" here and again in the constructor, so a freshly built object returns "" rather
     * than null from getUserId.
     */
    private String userId="";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The same double initialisation applies here as for userId: the field initializer runs first,
     * then the constructor body sets "" again, so the value after construction is "" either way.
     */
    private String sbusname="";

    public String getSbusname() {
        return sbusname;
    }

    public void setSbusname(String sbusname) {
        this.sbusname = sbusname;
    }

    /**
     * Field initializers run before this body, so the assignments to userId and sbusname here
     * repeat what those did. For every other field this body is the only place that replaces
     * Java's default null. The order of assignments does not matter, because none of them reads
     * another field.
     */
    public PoliceServiceMsg(){
        super();
        sbusno ="";
        stablename="";
        dobus_sdono="";
        // procflag and procmode are the only fields that start non-empty; an object whose
        // setProcflag or setProcmode is never called keeps these two values.
        procflag="PMSUBMIT";
        procmode="PMINSERT";
        lvsdono="";
        lvsbusno="";
        lvsdodata="";
        lvsdounit="";
        lvsdounitno="";
        lvsuserno="";
        lvsbusdotype="";
        lvncharge="";
        lvnsercharge="";
        lvnexpcharge="";
        lvnrecharge="";
        lvsemssend="";
        lvssendtype="";
        lvsexpaddress="";
        lvsexppostcode="";
        lvsconsignee="";
        lvscontel="";
        lvsreems="";
        lvssbacktype="";
        lvsreno="";
        lvsprocity="";
        lvsreaddress="";
        lvsrepostcode="";
        lvsrecon="";
        lvsrecontel="";
        lvmastertypesno="";
        lvsitem_sno="";
        lvsitem_files="";
        lvexectype="";
        lvcsource="";
        lvdbookingdate="";
        lvsbotime="";
        lvswtrpid="";
        lvswtrname="";
        lvswtrtel="";
        userId="";
        sbusname="";
    }

    /**
     * Each getter returns exactly what was last set, or the constructor default; e.g. after
     * setSbusno(null), getSbusno() returns null, not "".
     */
    public String getSbusno() {
        return sbusno;
    }

    public void setSbusno(String sbusno) {
        this.sbusno = sbusno;
    }

    public String getStablename() {
        return stablename;
    }

    public void setStablename(String stablename) {
        this.stablename = stablename;
    }

    public String getDobus_sdono() {
        return dobus_sdono;
    }

    public void setDobus_sdono(String dobus_sdono) {
        this.dobus_sdono = dobus_sdono;
    }

    public String getProcflag() {
        return procflag;
    }

    public void setProcflag(String procflag) {
        this.procflag = procflag;
    }

    public String getProcmode() {
        return procmode;
    }

    public void setProcmode(String procmode) {
        this.procmode = procmode;
    }

    public String getLvsdono() {
        return lvsdono;
    }

    public void setLvsdono(String lvsdono) {
        this.lvsdono = lvsdono;
    }

    public String getLvsbusno() {
        return lvsbusno;
    }

    public void setLvsbusno(String lvsbusno) {
        this.lvsbusno = lvsbusno;
    }

    public String getLvsdodata() {
        return lvsdodata;
    }

    public void setLvsdodata(String lvsdodata) {
        this.lvsdodata = lvsdodata;
    }

    public String getLvsdounit() {
        return lvsdounit;
    }

    public void setLvsdounit(String lvsdounit) {
        this.lvsdounit = lvsdounit;
    }

    public String getLvsdounitno() {
        return lvsdounitno;
    }

    public void setLvsdounitno(String lvsdounitno) {
        this.lvsdounitno = lvsdounitno;
    }

    public String getLvsuserno() {
        return lvsuserno;
    }

    public void setLvsuserno(String lvsuserno) {
        this.lvsuserno = lvsuserno;
    }

    public String getLvsbusdotype() {
        return lvsbusdotype;
    }

    public void setLvsbusdotype(String lvsbusdotype) {
        this.lvsbusdotype = lvsbusdotype;
    }

    public String getLvncharge() {
        return lvncharge;
    }

    public void setLvncharge(String lvncharge) {
        this.lvncharge = lvncharge;
    }

    public String getLvnsercharge() {
        return lvnsercharge;
    }

    public void setLvnsercharge(String lvnsercharge) {
        this.lvnsercharge = lvnsercharge;
    }

    public String getLvnexpcharge() {
        return lvnexpcharge;
    }

    public void setLvnexpcharge(String lvnexpcharge) {
        this.lvnexpcharge = lvnexpcharge;
    }

    public String getLvnrecharge() {
        return lvnrecharge;
    }

    public void setLvnrecharge(String lvnrecharge) {
        this.lvnrecharge = lvnrecharge;
    }

    public String getLvsemssend() {
        return lvsemssend;
    }

    public void setLvsemssend(String lvsemssend) {
        this.lvsemssend = lvsemssend;
    }

    public String getLvssendtype() {
        return lvssendtype;
    }

    public void setLvssendtype(String lvssendtype) {
        this.lvssendtype = lvssendtype;
    }

    public String getLvsexpaddress() {
        return lvsexpaddress;
    }

    public void setLvsexpaddress(String lvsexpaddress) {
        this.lvsexpaddress = lvsexpaddress;
    }

    public String getLvsexppostcode() {
        return lvsexppostcode;
    }

    public void setLvsexppostcode(String lvsexppostcode) {
        this.lvsexppostcode = lvsexppostcode;
    }

    public String getLvsconsignee() {
        return lvsconsignee;
    }

    public void setLvsconsignee(String lvsconsignee) {
        this.lvsconsignee = lvsconsignee;
    }

    public String getLvscontel() {
        return lvscontel;
    }

    public void setLvscontel(String lvscontel) {
        this.lvscontel = lvscontel;
    }

    public String getLvsreems() {
        return lvsreems;
    }

    public void setLvsreems(String lvsreems) {
        this.lvsreems = lvsreems;
    }

    public String getLvssbacktype() {
        return lvssbacktype;
    }

    public void setLvssbacktype(String lvssbacktype) {
        this.lvssbacktype = lvssbacktype;
    }

    public String getLvsreno() {
        return lvsreno;
    }

    public void setLvsreno(String lvsreno) {
        this.lvsreno = lvsreno;
    }

    public String getLvsprocity() {
        return lvsprocity;
    }

    public void setLvsprocity(String lvsprocity) {
        this.lvsprocity = lvsprocity;
    }

    public String getLvsreaddress() {
        return lvsreaddress;
    }

    public void setLvsreaddress(String lvsreaddress) {
        this.lvsreaddress = lvsreaddress;
    }

    public String getLvsrepostcode() {
        return lvsrepostcode;
    }

    public void setLvsrepostcode(String lvsrepostcode) {
        this.lvsrepostcode = lvsrepostcode;
    }

    public  String getLvsrecon() {
        return lvsrecon;
    }

    public void setLvsrecon( String lvsrecon) {
        this.lvsrecon = lvsrecon;
    }

    public String getLvsrecontel() {
        return lvsrecontel;
    }

    public void setLvsrecontel(String lvsrecontel) {
        this.lvsrecontel = lvsrecontel;
    }

    public String getLvmastertypesno() {
        return lvmastertypesno;
    }

    public void setLvmastertypesno(String lvmastertypesno) {
        this.lvmastertypesno = lvmastertypesno;
    }

    public String getLvsitem_sno() {
        return lvsitem_sno;
    }

    public void setLvsitem_sno(String lvsitem_sno) {
        this.lvsitem_sno = lvsitem_sno;
    }

    public String getLvsitem_files() {
        return lvsitem_files;
    }

    public void setLvsitem_files(String lvsitem_files) {
        this.lvsitem_files = lvsitem_files;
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

    public String getLvswtrpid() {
        return lvswtrpid;
    }

    public void setLvswtrpid(String lvswtrpid) {
        this.lvswtrpid = lvswtrpid;
    }

    public String getLvswtrname() {
        return lvswtrname;
    }

    public void setLvswtrname(String lvswtrname) {
        this.lvswtrname = lvswtrname;
    }

    public String getLvswtrtel() {
        return lvswtrtel;
    }

    public void setLvswtrtel(String lvswtrtel) {
        this.lvswtrtel = lvswtrtel;
    }

}
