package com.belrero.cst.bean;

import java.io.Serializable;

public class ProductListBean implements Serializable {

    private String proName;
    private String imgUrl;
    private String funbtnId;
    private String type;

    public ProductListBean() {
    }

    public ProductListBean(String proName, String imgUrl, String funbtnId, String type) {
        this.proName = proName;
        this.imgUrl = imgUrl;
        this.funbtnId = funbtnId;
        this.type = type;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getFunbtnId() {
        return funbtnId;
    }

    public void setFunbtnId(String funbtnId) {
        this.funbtnId = funbtnId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
