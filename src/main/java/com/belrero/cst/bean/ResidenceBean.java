package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class ResidenceBean implements Serializable {

    private String status;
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

    public static class DataBean implements Serializable {

        private String title;
        private String xm;
        private String gmsfhm;
        private String jzzsh;
        private String jzzshyj;
        private String createTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }

        public String getGmsfhm() {
            return gmsfhm;
        }

        public void setGmsfhm(String gmsfhm) {
            this.gmsfhm = gmsfhm;
        }

        public String getJzzsh() {
            return jzzsh;
        }

        public void setJzzsh(String jzzsh) {
            this.jzzsh = jzzsh;
        }

        public String getJzzshyj() {
            return jzzshyj;
        }

        public void setJzzshyj(String jzzshyj) {
            this.jzzshyj = jzzshyj;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
