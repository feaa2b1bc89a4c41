/*
 * Models a status string and a list of records, each mixing String fields with four fields typed
 * as Object. Values move only through getters and setters, with no parsing or defaults, so every
 * field starts as null. Fields such as violateNumber, violateFine, violateScore and dealedCount
 * are strings, so any arithmetic on them needs parsing first.
 */
package com.belrero.cst.bean;

import java.util.List;

public class IllegalNewBean {

    private String status;
    /**
     * Null until setData runs. The setter keeps the caller's list reference.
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
     * Static nested record that implements no interface, so it is neither Serializable nor
     * Parcelable.
     */
    public static class DataBean {

        private String id;
        private String licensePlate;
        private String engineNumber;
        private String licenseType;
        private String isBind;
        /**
         * bindTime, isUserCar, sfzmhm and dabh are typed Object, so whatever value is set is
         * stored as is, and readers must check its runtime type before casting.
         */
        private Object bindTime;
        private String updateTime;
        private String violateNumber;
        /**
         * Integer.parseInt throws NumberFormatException on null, empty or non-integer text, so a
         * caller that parses this value has to handle that case.
         */
        private String violateFine;
        private String violateScore;
        private Object isUserCar;
        /**
         * clsbdh and syr also exist as separate fields on CarInfoBeans.DataBean.CarInfoBean, so
         * copying between the two classes has to be done field by field.
         */
        private String clsbdh;
        private String syr;
        private String carTip;
        private String scoreTip;
        private Object sfzmhm;
        private Object dabh;
        private String dealedCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLicensePlate() {
            return licensePlate;
        }

        public void setLicensePlate(String licensePlate) {
            this.licensePlate = licensePlate;
        }

        public String getEngineNumber() {
            return engineNumber;
        }

        public void setEngineNumber(String engineNumber) {
            this.engineNumber = engineNumber;
        }

        public String getLicenseType() {
            return licenseType;
        }

        public void setLicenseType(String licenseType) {
            this.licenseType = licenseType;
        }

        public String getIsBind() {
            return isBind;
        }

        public void setIsBind(String isBind) {
            this.isBind = isBind;
        }

        public Object getBindTime() {
            return bindTime;
        }

        /**
         * Accepts any object, including null, with no type check.
         */
        public void setBindTime(Object bindTime) {
            this.bindTime = bindTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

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

        /**
         * Returns Object, so a caller that treats it as a flag has to handle whatever type was
         * stored.
         */
        public Object getIsUserCar() {
            return isUserCar;
        }

        public void setIsUserCar(Object isUserCar) {
            this.isUserCar = isUserCar;
        }

        public String getClsbdh() {
            return clsbdh;
        }

        public void setClsbdh(String clsbdh) {
            this.clsbdh = clsbdh;
        }

        public String getSyr() {
            return syr;
        }

        public void setSyr(String syr) {
            this.syr = syr;
        }

        public String getCarTip() {
            return carTip;
        }

        public void setCarTip(String carTip) {
            this.carTip = carTip;
        }

        public String getScoreTip() {
            return scoreTip;
        }

        public void setScoreTip(String scoreTip) {
            this.scoreTip = scoreTip;
        }

        public Object getSfzmhm() {
            return sfzmhm;
        }

        public void setSfzmhm(Object sfzmhm) {
            this.sfzmhm = sfzmhm;
        }

        public Object getDabh() {
            return dabh;
        }

        public void setDabh(Object dabh) {
            this.dabh = dabh;
        }

        public String getDealedCount() {
            return dealedCount;
        }

        /**
         * Stored unchanged; nothing ties it to any other count field.
         */
        public void setDealedCount(String dealedCount) {
            this.dealedCount = dealedCount;
        }
    }
}
