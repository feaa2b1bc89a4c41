package com.belrero.cst.model;

import java.io.Serializable;

public class IllegaInfos implements Serializable {

    private String xh;
    private String wfsj;
    private String wfdz;
    private String fkje;
    private String wfjfs;
    private String fxjgmc;
    private String violateDetail;
    private String isCanDeal;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getWfsj() {
        return wfsj;
    }

    public void setWfsj(String wfsj) {
        this.wfsj = wfsj;
    }

    public String getWfdz() {
        return wfdz;
    }

    public void setWfdz(String wfdz) {
        this.wfdz = wfdz;
    }

    public String getFkje() {
        return fkje;
    }

    public void setFkje(String fkje) {
        this.fkje = fkje;
    }

    public String getWfjfs() {
        return wfjfs;
    }

    public void setWfjfs(String wfjfs) {
        this.wfjfs = wfjfs;
    }

    public String getFxjgmc() {
        return fxjgmc;
    }

    public void setFxjgmc(String fxjgmc) {
        this.fxjgmc = fxjgmc;
    }

    public String getViolateDetail() {
        return violateDetail;
    }

    public void setViolateDetail(String violateDetail) {
        this.violateDetail = violateDetail;
    }

    public String getIsCanDeal() {
        return isCanDeal;
    }

    public void setIsCanDeal(String isCanDeal) {
        this.isCanDeal = isCanDeal;
    }
}
