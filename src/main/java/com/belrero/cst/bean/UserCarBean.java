package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class UserCarBean implements Serializable {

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

        private String username;
        private String idCard;
        private String mobile;
        private String address;
        private int driverLicenseAddr;
        private List<UserCarListBean> userCarList;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getDriverLicenseAddr() {
            return driverLicenseAddr;
        }

        public void setDriverLicenseAddr(int driverLicenseAddr) {
            this.driverLicenseAddr = driverLicenseAddr;
        }

        public List<UserCarListBean> getUserCarList() {
            return userCarList;
        }

        public void setUserCarList(List<UserCarListBean> userCarList) {
            this.userCarList = userCarList;
        }

        public static class UserCarListBean implements Serializable {

            private String carNum;
            private String carPic;
            private int status;

            public String getCarNum() {
                return carNum;
            }

            public void setCarNum(String carNum) {
                this.carNum = carNum;
            }

            public String getCarPic() {
                return carPic;
            }

            public void setCarPic(String carPic) {
                this.carPic = carPic;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
