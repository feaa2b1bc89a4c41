package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class SaveMessageBean implements Serializable {

    private List<String> valueList;

    public List<String> getValueList() {
        return valueList;
    }

    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }
}
