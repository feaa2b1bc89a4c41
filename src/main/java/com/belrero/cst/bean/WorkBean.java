package com.belrero.cst.bean;

import java.io.Serializable;

public class WorkBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String title;
        private String areaSelect;
        private String popTitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAreaSelect() {
            return areaSelect;
        }

        public void setAreaSelect(String areaSelect) {
            this.areaSelect = areaSelect;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public void setPopTitle(String popTitle) {
            this.popTitle = popTitle;
        }
    }
}
