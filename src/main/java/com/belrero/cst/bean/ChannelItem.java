package com.belrero.cst.bean;

import java.io.Serializable;

public class ChannelItem implements Serializable {

    private int id;
    private String name;
    private int orderId;
    private int selected;
    private String url;

    public ChannelItem() {
    }

    public ChannelItem(int id, String name, int orderId, int selected, String url) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
