package com.belrero.cst.model;

import java.io.Serializable;

public class IllegaInfo implements Serializable {

    private String wfsj;
    private String wfdz;
    private String fkje;
    private String wfjf;
    private String cfyj;
    private String content;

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

    public String getWfjf() {
        return wfjf;
    }

    public void setWfjf(String wfjf) {
        this.wfjf = wfjf;
    }

    public String getCfyj() {
        return cfyj;
    }

    public void setCfyj(String cfyj) {
        this.cfyj = cfyj;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
