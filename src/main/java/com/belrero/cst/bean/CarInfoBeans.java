/*
 * Models a status string and a single data object that groups two records: a CarInfoBean and a
 * DriverInfoBean. Each record is a static nested class with only string fields and plain
 * accessors, so nothing is parsed, checked or defaulted, and every value starts as null. Callers
 * reach an inner value in two steps, for example getData().getCarInfo().getLicensePlate(), and
 * either step can return null if that part was never set.
 */
package com.belrero.cst.bean;

public class CarInfoBeans {

    private String status;
    /**
     * A single object rather than a list, so one status goes with one CarInfoBean and one
     * DriverInfoBean.
     */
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

    /**
     * Holds references to the two records. The setters store them as given, so the same
     * CarInfoBean instance may be shared with the code that built it.
     */
    public static class DataBean {

        private CarInfoBean carInfo;
        private DriverInfoBean driverInfo;

        public CarInfoBean getCarInfo() {
            return carInfo;
        }

        public void setCarInfo(CarInfoBean carInfo) {
            this.carInfo = carInfo;
        }

        public DriverInfoBean getDriverInfo() {
            return driverInfo;
        }

        public void setDriverInfo(DriverInfoBean driverInfo) {
            this.driverInfo = driverInfo;
        }

        public static class CarInfoBean {
            /**
             * Kept as a String rather than a boolean, so callers have to compare the text
             * themselves.
             */
            private String isBind;
            private String licenseType;
            private String licensePlate;
            private String clsbdh;
            private String engineNumber;
            private String syr;
            private String yxqz;
            private String qzbfqz;
            /**
             * CarInfoBean and DriverInfoBean each have their own updateTime string. The two values
             * are independent, and nothing keeps them in step.
             */
            private String updateTime;

            public String getIsBind() {
                return isBind;
            }

            public void setIsBind(String isBind) {
                this.isBind = isBind;
            }

            public String getLicenseType() {
                return licenseType;
            }

            public void setLicenseType(String licenseType) {
                this.licenseType = licenseType;
            }

            public String getLicensePlate() {
                return licensePlate;
            }

            public void setLicensePlate(String licensePlate) {
                this.licensePlate = licensePlate;
            }

            public String getClsbdh() {
                return clsbdh;
            }

            public void setClsbdh(String clsbdh) {
                this.clsbdh = clsbdh;
            }

            public String getEngineNumber() {
                return engineNumber;
            }

            public void setEngineNumber(String engineNumber) {
                this.engineNumber = engineNumber;
            }

            public String getSyr() {
                return syr;
            }

            public void setSyr(String syr) {
                this.syr = syr;
            }

            public String getYxqz() {
                return yxqz;
            }

            public void setYxqz(String yxqz) {
                this.yxqz = yxqz;
            }

            public String getQzbfqz() {
                return qzbfqz;
            }

            public void setQzbfqz(String qzbfqz) {
                this.qzbfqz = qzbfqz;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }

        /**
         * Eight string fields. The queryName accessors come first even though that field is
         * declared seventh, which has no effect on behaviour.
         */
        public static class DriverInfoBean {

            private String queryID;
            private String fileNumber;
            private String zt;
            /**
             * keepScore is a String, so any arithmetic on it needs parsing by the caller, which
             * must handle null or non-numeric text.
             */
            private String keepScore;
            private String effectiveData;
            private String updateTime;
            private String queryName;
            /**
             * Plain string with no allowed values enforced; any text, including null, is stored as
             * given.
             */
            private String flag;

            public String getQueryName() {
                return queryName;
            }

            public void setQueryName(String queryName) {
                this.queryName = queryName;
            }

            public String getQueryID() {
                return queryID;
            }

            public void setQueryID(String queryID) {
                this.queryID = queryID;
            }

            public String getFileNumber() {
                return fileNumber;
            }

            public void setFileNumber(String fileNumber) {
                this.fileNumber = fileNumber;
            }

            public String getZt() {
                return zt;
            }

            public void setZt(String zt) {
                this.zt = zt;
            }

            public String getKeepScore() {
                return keepScore;
            }

            public void setKeepScore(String keepScore) {
                this.keepScore = keepScore;
            }

            public String getEffectiveData() {
                return effectiveData;
            }

            public void setEffectiveData(String effectiveData) {
                this.effectiveData = effectiveData;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }
        }
    }
}
