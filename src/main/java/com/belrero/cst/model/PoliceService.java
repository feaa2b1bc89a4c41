/*
 * Serializable bean for one item: a set of string codes, two string lists created empty, two path
 * lists left null, and an optional list of nested UserCarListBean records that each carry their
 * own car number and pair of path lists. Every accessor only reads or replaces a field, so
 * choosing between the top-level lists and the per-car lists, and keeping them in step, is left to
 * callers.
 */
package com.belrero.cst.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoliceService implements Serializable {
    private String sno;//业务信息编码
    private String sitem;//业务项目名称
    private String smust;//是否必填
    private String sgroup;//项目分类编码
    private String norder;//排序
    private String imgurl;//样例图片路径
    private String sremark;//业务材料备注
    private String sfiletype;//资料收取方式编码
    private String suploadtype;//资料递交方式编码
    private String sitemtype;//资料格式编码
    private String sitemdemo;//资料备注
    private String exectype;//扫描类型
    /**
     * Kept as text, so a caller must parse it before comparing it with a photo count; a newly
     * built object holds "-1" until setPhotoSize replaces it.
     */
    private String photoSize = "-1";//限制上传照片数量，-1无限制
    /**
     * Starts as an empty string rather than null, so it can be compared or concatenated before any
     * car is chosen.
     */
    private String carNumber = "";//批量变更车牌号业务使用：当前编辑的车牌号
    private String sbustype;//提交时使用：业务类型编码
    private String smastercode;
    /**
     * Stored as text, and nothing here checks that it is one of the three listed values.
     */
    private String isCameraOnly;//传图方式 0相册+相机  1只有相机 2只有相册
    /**
     * Unlike imgList and showList, this list, picPostList and userCarList start null, so callers
     * must set them or check for null before adding.
     */
    private List<String> picShowList;//显示的照片路径列表
    private List<String> picPostList;//提交需要的照片路径列表
    private List<UserCarListBean> userCarList;//批量变更车牌号业务使用，
    //内部包含picShowList,picPostList

    private List<String> imgList = new ArrayList<String>();
    private List<String> showList = new ArrayList<String>();

    public String getCarNumber() {
        return carNumber;
    }

    /**
     * Only records the current car number; it does not look up or switch the matching
     * UserCarListBean, so callers must keep the two in step.
     */
    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getPhotoSize() {
        return photoSize;
    }

    /**
     * Any text is accepted, including a non-number, which a caller parsing it must handle.
     */
    public void setPhotoSize(String photoSize) {
        this.photoSize = photoSize;
    }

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

    public List<String> getImgList() {
        return imgList;
    }

    public List<String> getShowList() {
        return showList;
    }

    public void setShowList(List<String> showList) {
        this.showList = showList;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes show here; passing null drops
     * the empty default and makes getImgList return null.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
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
     * Nested record whose two lists are separate from the outer lists of the same names, so
     * filling one set never fills the other.
     */
    public static class UserCarListBean implements Serializable {
        private String carNum;
        /**
         * Both lists start null and are not linked, so a path added to one is not added to the
         * other.
         */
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

        public void setPicPostList(List<String> picPostList) {
            this.picPostList = picPostList;
        }

        public List<String> getPicShowList() {
            return picShowList;
        }

        public void setPicShowList(List<String> picShowList) {
            this.picShowList = picShowList;
        }
    }

    /**
     * smastercode has no default and is returned exactly as stored, null included.
     */
    public String getSmastercode() {
        return smastercode;
    }

    public void setSmastercode(String smastercode) {
        this.smastercode = smastercode;
    }
}
