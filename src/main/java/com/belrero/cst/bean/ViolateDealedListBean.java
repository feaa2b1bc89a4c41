package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class ViolateDealedListBean implements Serializable {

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

        private String violateNumber;
        private String violateFine;
        private String violateScore;
        private List<ListBean> list;

        public String getViolateNumber() {
            return violateNumber;
        }

        public void setViolateNumber(String violateNumber) {
            this.violateNumber = violateNumber;
        }

        public String getViolateFine() {
            return violateFine;
        }

        public void setViolateFine(String violateFine) {
            this.violateFine = violateFine;
        }

        public String getViolateScore() {
            return violateScore;
        }

        public void setViolateScore(String violateScore) {
            this.violateScore = violateScore;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {

            private String wfsj;
            private String wfdz;
            private String fkje;
            private String wfjfs;
            private String fxjgmc;
            private String violateDetail;
            private String dealTime;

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

            public String getFxjgmc() {
                return fxjgmc;
            }

            public void setFxjgmc(String fxjgmc) {
                this.fxjgmc = fxjgmc;
            }

            public String getViolateDetail() {
                return violateDetail;
            }

            public void setViolateDetail(String violateDetail) {
                this.violateDetail = violateDetail;
            }

            public String getDealTime() {
                return dealTime;
            }

            public void setDealTime(String dealTime) {
                this.dealTime = dealTime;
            }
        }
    }
}
