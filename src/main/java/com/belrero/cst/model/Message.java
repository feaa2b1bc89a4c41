package com.belrero.cst.model;

import java.io.Serializable;

public class Message implements Serializable {

    private String messagepid;
    private String messagebody;
    private String remark;
    private String occtime;
    private String imagepath;
    private String latitude;
    private String longitude;

    public String getMessagepid() {
        return messagepid;
    }

    public void setMessagepid(String messagepid) {
        this.messagepid = messagepid;
    }

    public String getMessagebody() {
        return messagebody;
    }

    public void setMessagebody(String messagebody) {
        this.messagebody = messagebody;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOcctime() {
        return occtime;
    }

    public void setOcctime(String occtime) {
        this.occtime = occtime;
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
