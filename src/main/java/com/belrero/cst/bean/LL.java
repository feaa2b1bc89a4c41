/*
 * Holds a nested result: a status string and a list of DataBean records, each grouping seven lists
 * of section beans (appointment, status, upload file, pay, sent type, get type and apply content).
 * Every type is a mutable holder read and written only through get/set pairs, with no validation,
 * defaults or derived values. Every field starts null, and lists are stored and returned by
 * reference, so the caller and the bean share them. No setter depends on another, so the tree can
 * be filled in any order.
 */
package com.belrero.cst.bean;

import java.util.List;

/**
 * Top of the tree: a free-text status next to a list that may hold any number of DataBean entries,
 * none at all, or be null.
 */
public class LL {
    /**
     * Any string is accepted; nothing here compares it against known values, so its meaning rests
     * with whoever fills it.
     */
    private String status;
    /**
     * Stays null until setData runs, so a reader must check for null before iterating.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored reference itself, not a copy, so adding to or clearing the result changes
     * this object too.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the given list as is, with no copy and no null check; later changes the caller makes
     * to that list show through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so an entry can be built without an LL instance; its seven lists are independent of
     * one another and each is null until its setter runs.
     */
    public static class DataBean {
        /**
         * Each section is a list, so one DataBean can carry zero, one or many beans of a kind,
         * e.g. two AppointmentBean entries.
         */
        private List<AppointmentBean> appointment;

        /**
         * Shares the name status with LL's field but holds a list of StatusBean, so LL.getStatus
         * returns a String while DataBean.getStatus returns a List.
         */
        private List<StatusBean> status;

        private List<UploadFileBean> uploadFile;

        private List<PayBean> pay;

        private List<SentTypeBean> sentType;

        private List<GetTypeBean> getType;

        private List<ApplyContentBean> applyContent;

        /**
         * Like every getter here, returns the live list or null; nothing creates an empty list on
         * demand.
         */
        public List<AppointmentBean> getAppointment() {
            return appointment;
        }

        public void setAppointment(List<AppointmentBean> appointment) {
            this.appointment = appointment;
        }

        /**
         * Returns List<StatusBean>, not the String status of the outer LL.
         */
        public List<StatusBean> getStatus() {
            return status;
        }

        /**
         * Replaces the whole list reference; nothing merges it with what was stored before.
         */
        public void setStatus(List<StatusBean> status) {
            this.status = status;
        }

        public List<UploadFileBean> getUploadFile() {
            return uploadFile;
        }

        public void setUploadFile(List<UploadFileBean> uploadFile) {
            this.uploadFile = uploadFile;
        }

        /**
         * Returns the shared pay list; editing a PayBean inside it edits the bean this DataBean
         * holds.
         */
        public List<PayBean> getPay() {
            return pay;
        }

        public void setPay(List<PayBean> pay) {
            this.pay = pay;
        }

        public List<SentTypeBean> getSentType() {
            return sentType;
        }

        /**
         * Stores the reference without copying; passing null clears the section.
         */
        public void setSentType(List<SentTypeBean> sentType) {
            this.sentType = sentType;
        }

        public List<GetTypeBean> getGetType() {
            return getType;
        }

        public void setGetType(List<GetTypeBean> getType) {
            this.getType = getType;
        }

        /**
         * Returns null when no apply content was set, not an empty list.
         */
        public List<ApplyContentBean> getApplyContent() {
            return applyContent;
        }

        public void setApplyContent(List<ApplyContentBean> applyContent) {
            this.applyContent = applyContent;
        }

        /**
         * Smallest section: an isshow flag and a booking date, both held as text, so any date
         * parsing or format check falls to the caller.
         */
        public static class AppointmentBean {
            /**
             * Each of the seven section types declares its own isshow string; nothing in this file
             * reads or checks it, so any value, or null, is stored.
             */
            private String isshow;
            /**
             * Separate from StatusBean.lvdbookingdate; no code here copies or compares the two.
             */
            private String dbookingdate;

            public String getIsshow() {
                return isshow;
            }

            public void setIsshow(String isshow) {
                this.isshow = isshow;
            }

            public String getDbookingdate() {
                return dbookingdate;
            }

            public void setDbookingdate(String dbookingdate) {
                this.dbookingdate = dbookingdate;
            }
        }

        /**
         * Largest section, with twenty-four String fields and one get/set pair each; none is
         * parsed, range-checked or derived from another.
         */
        public static class StatusBean {
            private String isshow;
            private String stablename;
            private String lvsreno;
            private String lvsdounitno;
            private String lvsbusdotype;
            /**
             * lvsemssend and lvsreems also appear under the same names in SendPriceBean; no code
             * here copies values between the two classes.
             */
            private String lvsemssend;
            private String lvsreems;
            private String lvexectype;
            private String lvcsource;
            /**
             * Held as text like AppointmentBean.dbookingdate, with no parsing, so an empty or
             * malformed value is stored unchanged.
             */
            private String lvdbookingdate;
            private String lvsbotime;
            private String lvsbusno;
            private String sdodata;
            private String sdounit;
            private String sbusstatusname;
            private String sdono;
            private String soperationsno;
            private String ssatisfactionimg;
            private String scontext;
            private String splanno;
            /**
             * Text, not a date or time type; ordering by it would compare strings, not moments.
             */
            private String dstarttime;
            private String sbusname;
            /**
             * These two use camel case, so their accessors are getIsChoiceDept and
             * getIsChoiceArea, yet both hold a String, not a boolean.
             */
            private String isChoiceDept;
            private String isChoiceArea;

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
        }

        /**
         * Seven String fields per file entry; a DataBean may carry many of these in its uploadFile
         * list.
         */
        public static class UploadFileBean {
            private String isshow;
            private String mastertypesno;
            private String smasterialsno;
            private String smasterialsname;
            /**
             * Any string is accepted; nothing limits flag to fixed values.
             */
            private String flag;
            /**
             * Kept apart from smasterialspath; neither value is built from the other.
             */
            private String imgurl;
            private String smasterialspath;

            public String getIsshow() {
                return isshow;
            }

            public void setIsshow(String isshow) {
                this.isshow = isshow;
            }

            public String getMastertypesno() {
                return mastertypesno;
            }

            public void setMastertypesno(String mastertypesno) {
                this.mastertypesno = mastertypesno;
            }

            public String getSmasterialsno() {
                return smasterialsno;
            }

            public void setSmasterialsno(String smasterialsno) {
                this.smasterialsno = smasterialsno;
            }

            public String getSmasterialsname() {
                return smasterialsname;
            }

            public void setSmasterialsname(String smasterialsname) {
                this.smasterialsname = smasterialsname;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            public String getSmasterialspath() {
                return smasterialspath;
            }

            public void setSmasterialspath(String smasterialspath) {
                this.smasterialspath = smasterialspath;
            }
        }

        /**
         * Five String fields; nothing here parses them as numbers or computes one from the others,
         * so null or non-numeric text is stored as given.
         */
        public static class PayBean {
            private String isshow;
            private String ncharge;
            private String nsercharge;
            private String nexpcharge;
            /**
             * A plain independent field; it is not checked against or computed from the other
             * n-prefixed values.
             */
            private String nrecharge;

            public String getIsshow() {
                return isshow;
            }

            public void setIsshow(String isshow) {
                this.isshow = isshow;
            }

            public String getNcharge() {
                return ncharge;
            }

            public void setNcharge(String ncharge) {
                this.ncharge = ncharge;
            }

            public String getNsercharge() {
                return nsercharge;
            }

            public void setNsercharge(String nsercharge) {
                this.nsercharge = nsercharge;
            }

            public String getNexpcharge() {
                return nexpcharge;
            }

            public void setNexpcharge(String nexpcharge) {
                this.nexpcharge = nexpcharge;
            }

            public String getNrecharge() {
                return nrecharge;
            }

            public void setNrecharge(String nrecharge) {
                this.nrecharge = nrecharge;
            }
        }

        /**
         * Six String fields with no format checks, e.g. sexppostcode and scontel are stored
         * exactly as set.
         */
        public static class SentTypeBean {
            private String isshow;
            /**
             * Free text; nothing in this class reacts to its value or requires the address fields
             * to be set.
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

        /**
         * Ten String fields; the accessors below follow a different order from these declarations,
         * which has no effect on behavior.
         */
        public static class GetTypeBean {
            private String sprocity;
            private String sreaddress;
            private String srepostcode;
            private String srecon;
            private String srecontel;
            private String ssbacktype;
            /**
             * Declared in the middle here, unlike the other sections where it comes first; field
             * order does not change how the bean behaves.
             */
            private String isshow;
            private String swtrpid;
            private String swtrname;
            private String swtrtel;

            public String getIsshow() {
                return isshow;
            }

            public void setIsshow(String isshow) {
                this.isshow = isshow;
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

            /**
             * Free text; nothing here makes the address fields required or optional based on its
             * value.
             */
            public String getSsbacktype() {
                return ssbacktype;
            }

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

        /**
         * Five String fields; sfieldname and sfieldnamecn are stored separately and never derived
         * from each other.
         */
        public static class ApplyContentBean {
            private String isshow;
            private String sfieldname;
            private String sfieldnamecn;
            /**
             * Stored as text; nothing in this class uses it to convert or check content.
             */
            private String sfieldkind;
            private String content;

            public String getIsshow() {
                return isshow;
            }

            public void setIsshow(String isshow) {
                this.isshow = isshow;
            }

            public String getSfieldname() {
                return sfieldname;
            }

            public void setSfieldname(String sfieldname) {
                this.sfieldname = sfieldname;
            }

            public String getSfieldnamecn() {
                return sfieldnamecn;
            }

            public void setSfieldnamecn(String sfieldnamecn) {
                this.sfieldnamecn = sfieldnamecn;
            }

            public String getSfieldkind() {
                return sfieldkind;
            }

            public void setSfieldkind(String sfieldkind) {
                this.sfieldkind = sfieldkind;
            }

            public String getContent() {
                return content;
            }

            /**
             * Stores any string, including null or empty, regardless of sfieldkind.
             */
            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
