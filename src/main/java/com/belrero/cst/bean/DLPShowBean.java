/*
 * Wraps a status string and one data object of six string fields. Both classes implement
 * java.io.Serializable, so the whole object can go through Java serialization. Values pass only
 * through getters and setters and default to null.
 */
package com.belrero.cst.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing a
 * field changes it and makes previously serialized instances unreadable.
 */
public class DLPShowBean implements Serializable {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Must stay Serializable itself. Otherwise, serializing the outer bean throws
     * NotSerializableException whenever data is non-null.
     */
    public static class DataBean implements Serializable {

        private String queryID;
        private String fileNumber;
        private String keepScore;
        private String effectiveData;
        private String updateTime;
        private String queryName;

        public String getQueryName() {
            return queryName;
        }

        public void setQueryName(String queryName) {
            this.queryName = queryName;
        }

        public String getQueryID() {
            return queryID;
        }

        public void setQueryID(String queryID) {
            this.queryID = queryID;
        }

        public String getFileNumber() {
            return fileNumber;
        }

        public void setFileNumber(String fileNumber) {
            this.fileNumber = fileNumber;
        }

        public String getKeepScore() {
            return keepScore;
        }

        public void setKeepScore(String keepScore) {
            this.keepScore = keepScore;
        }

        public String getEffectiveData() {
            return effectiveData;
        }

        public void setEffectiveData(String effectiveData) {
            this.effectiveData = effectiveData;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
