package com.belrero.cst.rongyun.reseponse;

import java.io.Serializable;

public class UserRelationshipResponse implements Serializable {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
