package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class ResideceBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String xm;
        private String gmsfhm;
        private String jzzsh;
        private String shyj;
        private String czsj;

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

        public String getShyj() {
            return shyj;
        }

        public void setShyj(String shyj) {
            this.shyj = shyj;
        }

        public String getCzsj() {
            return czsj;
        }

        public void setCzsj(String czsj) {
            this.czsj = czsj;
        }
    }
}
