package com.belrero.cst.bean;

import java.io.Serializable;

public class CarListBean implements Serializable {

    private String proName;
    private String imgUrl;
    private int type;

    public CarListBean() {
    }

    public CarListBean(String proName, String imgUrl, int type) {
        this.proName = proName;
        this.imgUrl = imgUrl;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
