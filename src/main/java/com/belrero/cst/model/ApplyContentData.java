/*
 * Serializable holder for five string values, each reached only through a plain getter and setter
 * with no checks or defaults, so an instance can travel whole through Java serialization.
 */
package com.belrero.cst.model;

import java.io.Serializable;

/**
 * Every field stays null until its setter runs, and no getter replaces null, so callers must
 * handle it.
 */
public class ApplyContentData implements Serializable {

    /**
     * isshow is held as a String, not a boolean, so whatever text is set comes back unchanged with
     * no parsing.
     */
    private String isshow;
    private String sfieldname;
    private String sfieldnamecn;
    private String sfieldkind;
    private String content;

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    public String getSfieldname() {
        return sfieldname;
    }

    public void setSfieldname(String sfieldname) {
        this.sfieldname = sfieldname;
    }

    public String getSfieldnamecn() {
        return sfieldnamecn;
    }

    public void setSfieldnamecn(String sfieldnamecn) {
        this.sfieldnamecn = sfieldnamecn;
    }

    public String getSfieldkind() {
        return sfieldkind;
    }

    public void setSfieldkind(String sfieldkind) {
        this.sfieldkind = sfieldkind;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
