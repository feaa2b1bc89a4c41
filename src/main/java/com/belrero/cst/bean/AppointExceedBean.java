package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class AppointExceedBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String ttime;
        private String ccount;

        public String getTtime() {
            return ttime;
        }

        public void setTtime(String ttime) {
            this.ttime = ttime;
        }

        public String getCcount() {
            return ccount;
        }

        public void setCcount(String ccount) {
            this.ccount = ccount;
        }
    }
}
