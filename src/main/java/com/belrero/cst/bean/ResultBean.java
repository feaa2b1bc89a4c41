package com.belrero.cst.bean;

import java.io.Serializable;

public class ResultBean implements Serializable {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
