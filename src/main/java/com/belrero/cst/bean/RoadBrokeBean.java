package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class RoadBrokeBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String reportid;
        private String userName;
        private String location;
        private String created;
        private String direction;
        private String remark;
        private String eventsubtype;
        private String occplace;
        private String imagepath;
        private String latitude;
        private String longitude;

        public String getReportid() {
            return reportid;
        }

        public void setReportid(String reportid) {
            this.reportid = reportid;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getEventsubtype() {
            return eventsubtype;
        }

        public void setEventsubtype(String eventsubtype) {
            this.eventsubtype = eventsubtype;
        }

        public String getOccplace() {
            return occplace;
        }

        public void setOccplace(String occplace) {
            this.occplace = occplace;
        }

        public String getImagepath() {
            return imagepath;
        }

        public void setImagepath(String imagepath) {
            this.imagepath = imagepath;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
