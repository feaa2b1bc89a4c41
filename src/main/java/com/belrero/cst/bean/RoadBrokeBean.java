package com.belrero.cst.bean;

import java.io.Serializable;

import com.belrero.cst.model.Report;
import java.util.List;

public class RoadBrokeBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A road report of the list; the same fields as Report. */
    public static class DataBean extends Report {
    }
}
