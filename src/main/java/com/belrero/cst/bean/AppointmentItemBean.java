/*
 * Holds a status string and a list of records, each record carrying six string fields that callers
 * read and write only through getters and setters. The class sets no values itself, so every
 * field, the list included, stays null until its setter runs.
 */
package com.belrero.cst.bean;

import java.util.List;

public class AppointmentItemBean {

    private String status;
    /**
     * The setter stores the list reference it is given without copying it, so later changes made
     * through that list also show up here.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so records can be created without an enclosing instance. All six values, the
     * time and date fields among them, are kept as raw strings and never parsed.
     */
    public static class DataBean {

        private String lvsdono;
        private String sbusname;
        private String lvsbotime;
        private String lvdbookingdate;
        private String lvsuserno;
        private String commiteTime;

        public String getLvsdono() {
            return lvsdono;
        }

        public void setLvsdono(String lvsdono) {
            this.lvsdono = lvsdono;
        }

        public String getSbusname() {
            return sbusname;
        }

        public void setSbusname(String sbusname) {
            this.sbusname = sbusname;
        }

        public String getLvsbotime() {
            return lvsbotime;
        }

        public void setLvsbotime(String lvsbotime) {
            this.lvsbotime = lvsbotime;
        }

        public String getLvdbookingdate() {
            return lvdbookingdate;
        }

        public void setLvdbookingdate(String lvdbookingdate) {
            this.lvdbookingdate = lvdbookingdate;
        }

        public String getLvsuserno() {
            return lvsuserno;
        }

        public void setLvsuserno(String lvsuserno) {
            this.lvsuserno = lvsuserno;
        }

        public String getCommiteTime() {
            return commiteTime;
        }

        public void setCommiteTime(String commiteTime) {
            this.commiteTime = commiteTime;
        }
    }
}
