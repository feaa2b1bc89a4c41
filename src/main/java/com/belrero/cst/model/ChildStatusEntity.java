package com.belrero.cst.model;

import java.io.Serializable;

public class ChildStatusEntity implements Serializable {

    private String completeTime;
    private boolean isfinished;

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public boolean getIsfinished() {
        return isfinished;
    }

    public void setIsfinished(boolean isfinished) {
        this.isfinished = isfinished;
    }
}
