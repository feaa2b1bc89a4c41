package com.belrero.cst.bean;

import java.io.Serializable;

public class HeadPoliceBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String pid;
        private String realname;
        private String tel;
        private String authUserId;
        private String authType;
        private String authStatus;
        private String drivingLicensePic;
        private String carPicSample;
        private String idCardPic1Sample;
        private String idCardPic2Sample;
        private String idCardPic3Sample;
        private String driverLicensePicSample;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAuthUserId() {
            return authUserId;
        }

        public void setAuthUserId(String authUserId) {
            this.authUserId = authUserId;
        }

        public String getAuthType() {
            return authType;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public String getAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(String authStatus) {
            this.authStatus = authStatus;
        }

        public String getDrivingLicensePic() {
            return drivingLicensePic;
        }

        public void setDrivingLicensePic(String drivingLicensePic) {
            this.drivingLicensePic = drivingLicensePic;
        }

        public String getCarPicSample() {
            return carPicSample;
        }

        public void setCarPicSample(String carPicSample) {
            this.carPicSample = carPicSample;
        }

        public String getIdCardPic1Sample() {
            return idCardPic1Sample;
        }

        public void setIdCardPic1Sample(String idCardPic1Sample) {
            this.idCardPic1Sample = idCardPic1Sample;
        }

        public String getIdCardPic2Sample() {
            return idCardPic2Sample;
        }

        public void setIdCardPic2Sample(String idCardPic2Sample) {
            this.idCardPic2Sample = idCardPic2Sample;
        }

        public String getIdCardPic3Sample() {
            return idCardPic3Sample;
        }

        public void setIdCardPic3Sample(String idCardPic3Sample) {
            this.idCardPic3Sample = idCardPic3Sample;
        }

        public String getDriverLicensePicSample() {
            return driverLicensePicSample;
        }

        public void setDriverLicensePicSample(String driverLicensePicSample) {
            this.driverLicensePicSample = driverLicensePicSample;
        }
    }
}
