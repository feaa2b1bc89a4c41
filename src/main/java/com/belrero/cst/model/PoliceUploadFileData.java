/*
 * Describes one material group together with its image addresses, filled through setters. imgList
 * starts as an empty ArrayList, so callers can add to it without setting it first, while every
 * String field starts as null.
 */
package com.belrero.cst.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PoliceUploadFileData implements Serializable {

    private String mastertypesno;
    private String smasterialsno;
    private String smasterialsname;
    private String imgurl;// 地址
    private List<String> imgList = new ArrayList<>();
    /**
     * A String, so any check on it is a text comparison, and its null start value has to be
     * handled.
     */
    private String isshow; // 是否是新的图片分类
    private String smasterialspath;
    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }
    public String getMastertypesno() {
        return mastertypesno;
    }

    public void setMastertypesno(String mastertypesno) {
        this.mastertypesno = mastertypesno;
    }

    public String getSmasterialsno() {
        return smasterialsno;
    }

    public void setSmasterialsno(String smasterialsno) {
        this.smasterialsno = smasterialsno;
    }

    public String getSmasterialsname() {
        return smasterialsname;
    }

    public void setSmasterialsname(String smasterialsname) {
        this.smasterialsname = smasterialsname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getSmasterialspath() {
        return smasterialspath;
    }

    public void setSmasterialspath(String smasterialspath) {
        this.smasterialspath = smasterialspath;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this object; after
     * setImgList(null) it returns null.
     */
    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }
}
