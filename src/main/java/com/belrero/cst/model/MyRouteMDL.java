package com.belrero.cst.model;

import java.io.Serializable;

public class MyRouteMDL implements Serializable {

    private String poiid;
    private String poiname;
    private String imagepathfull;
    private String updatetime;

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getPoiname() {
        return poiname;
    }

    public void setPoiname(String poiname) {
        this.poiname = poiname;
    }

    public String getImagepathfull() {
        return imagepathfull;
    }

    public void setImagepathfull(String imagepathfull) {
        this.imagepathfull = imagepathfull;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
