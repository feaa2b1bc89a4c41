/*
 * Models a status string and a list of items. Each item carries many string attributes, two lists
 * of strings, and a list of sub-records that have their own pair of string lists. Values move only
 * through plain getters and setters, with no parsing, checking or defaults, so every field starts
 * as null. Setters keep the caller's reference rather than a copy, so a list passed in stays
 * shared with whoever built it.
 */
package com.belrero.cst.bean;

import java.util.List;

public class BB {

    private String status;
    /**
     * Null until setData is called, so callers that loop over it have to guard against that.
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
     * One entry of the data list. It is static, so it can be built without a BB instance.
     */
    public static class DataBean {

        private String sno;
        private String sitem;
        private String smust;
        private String sgroup;
        private String flag;
        private String norder;
        private String imgurl;
        private String sremark;
        private String sfiletype;
        private String suploadtype;
        private String sitemtype;
        private String sitemdemo;
        private String exectype;
        private String sbustype;
        private String smastercode;
        /**
         * Stored as a String rather than a boolean, so callers decide for themselves which text
         * counts as set.
         */
        private String isCameraOnly;
        /**
         * These two lists belong to the item itself and are separate from the lists with the same
         * names on each UserCarListBean. Changing one set leaves the other untouched.
         */
        private List<String> picPostList;
        private List<String> picShowList;
        /**
         * Sub-records for this item; null unless set. Each entry holds its own picPostList and
         * picShowList.
         */
        private List<UserCarListBean> userCarList;

        public String getSno() {
            return sno;
        }

        public void setSno(String sno) {
            this.sno = sno;
        }

        public String getSitem() {
            return sitem;
        }

        public void setSitem(String sitem) {
            this.sitem = sitem;
        }

        public String getSmust() {
            return smust;
        }

        public void setSmust(String smust) {
            this.smust = smust;
        }

        public String getSgroup() {
            return sgroup;
        }

        public void setSgroup(String sgroup) {
            this.sgroup = sgroup;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getNorder() {
            return norder;
        }

        public void setNorder(String norder) {
            this.norder = norder;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getSremark() {
            return sremark;
        }

        public void setSremark(String sremark) {
            this.sremark = sremark;
        }

        public String getSfiletype() {
            return sfiletype;
        }

        public void setSfiletype(String sfiletype) {
            this.sfiletype = sfiletype;
        }

        public String getSuploadtype() {
            return suploadtype;
        }

        public void setSuploadtype(String suploadtype) {
            this.suploadtype = suploadtype;
        }

        public String getSitemtype() {
            return sitemtype;
        }

        public void setSitemtype(String sitemtype) {
            this.sitemtype = sitemtype;
        }

        public String getSitemdemo() {
            return sitemdemo;
        }

        public void setSitemdemo(String sitemdemo) {
            this.sitemdemo = sitemdemo;
        }

        public String getExectype() {
            return exectype;
        }

        public void setExectype(String exectype) {
            this.exectype = exectype;
        }

        public String getSbustype() {
            return sbustype;
        }

        public void setSbustype(String sbustype) {
            this.sbustype = sbustype;
        }

        public String getSmastercode() {
            return smastercode;
        }

        public void setSmastercode(String smastercode) {
            this.smastercode = smastercode;
        }

        public String getIsCameraOnly() {
            return isCameraOnly;
        }

        public void setIsCameraOnly(String isCameraOnly) {
            this.isCameraOnly = isCameraOnly;
        }

        public List<String> getPicPostList() {
            return picPostList;
        }

        /**
         * Stores the list reference directly, so adding to the caller's list afterwards also
         * changes what getPicPostList returns.
         */
        public void setPicPostList(List<String> picPostList) {
            this.picPostList = picPostList;
        }

        public List<String> getPicShowList() {
            return picShowList;
        }

        public void setPicShowList(List<String> picShowList) {
            this.picShowList = picShowList;
        }

        public List<UserCarListBean> getUserCarList() {
            return userCarList;
        }

        public void setUserCarList(List<UserCarListBean> userCarList) {
            this.userCarList = userCarList;
        }

        /**
         * Static nested type, reached as BB.DataBean.UserCarListBean, that pairs one carNum string
         * with two string lists.
         */
        public static class UserCarListBean {

            private String carNum;
            private List<String> picPostList;
            private List<String> picShowList;

            public String getCarNum() {
                return carNum;
            }

            public void setCarNum(String carNum) {
                this.carNum = carNum;
            }

            public List<String> getPicPostList() {
                return picPostList;
            }

            /**
             * Like the item-level setter, this keeps the passed reference without copying it.
             */
            public void setPicPostList(List<String> picPostList) {
                this.picPostList = picPostList;
            }

            public List<String> getPicShowList() {
                return picShowList;
            }

            /**
             * Null is accepted and stored, after which getPicShowList returns null.
             */
            public void setPicShowList(List<String> picShowList) {
                this.picShowList = picShowList;
            }
        }
    }
}
