package com.belrero.cst.bean;

import java.io.Serializable;

import com.belrero.cst.model.QuickPayPoint;
import java.util.List;

public class TPfBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** A place of the list; the same fields as QuickPayPoint. */
    public static class DataBean extends QuickPayPoint {
    }
}
