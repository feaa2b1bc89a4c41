package com.belrero.cst.bean;

import java.io.Serializable;

public class PictureBean implements Serializable {


    public static class DataBean implements Serializable {

    }
}
