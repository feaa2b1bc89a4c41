package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class RecyBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String day;
        private String dayShow;
        private String week;
        private String note;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getDayShow() {
            return dayShow;
        }

        public void setDayShow(String dayShow) {
            this.dayShow = dayShow;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
