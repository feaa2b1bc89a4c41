package com.belrero.cst.bean;

import java.io.Serializable;

public class CarDeleBean implements Serializable {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
