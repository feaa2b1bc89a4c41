package com.belrero.cst.bean;

import java.io.Serializable;

public class IllegalCarPayBean implements Serializable {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String xh;
        private String fkje;
        private String wfjfs;
        private String wfsj;
        private String wfdz;
        private String violateDetail;

        public String getXh() {
            return xh;
        }

        public void setXh(String xh) {
            this.xh = xh;
        }

        public String getFkje() {
            return fkje;
        }

        public void setFkje(String fkje) {
            this.fkje = fkje;
        }

        public String getWfjfs() {
            return wfjfs;
        }

        public void setWfjfs(String wfjfs) {
            this.wfjfs = wfjfs;
        }

        public String getWfsj() {
            return wfsj;
        }

        public void setWfsj(String wfsj) {
            this.wfsj = wfsj;
        }

        public String getWfdz() {
            return wfdz;
        }

        public void setWfdz(String wfdz) {
            this.wfdz = wfdz;
        }

        public String getViolateDetail() {
            return violateDetail;
        }

        public void setViolateDetail(String violateDetail) {
            this.violateDetail = violateDetail;
        }
    }
}
