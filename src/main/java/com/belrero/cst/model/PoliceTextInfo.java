package com.belrero.cst.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One form-field definition, described by the field list below. The coded fields keep their codes
 * as strings such as "0" or "1", with no mapping done here.
 */
public class PoliceTextInfo implements Serializable {

    /**
     * stablename	string	Y	业务主表
     stablenamecn	string	Y	业务主表别名
     sfieldname	string	Y	字段代码
     sfieldnamecn	string	Y	代码别名
     sfieldkind	string	Y	字段类型 （0 业务子表字段 1 业务主表字段 3 基础表字段）
     sfieldtype	string	Y	数据类型
     sclewobj	string	N	基础表
     sfieldtaxis	string	N	显示位置 (0,左 1,右 2,全)
     snullable	string	Y	是否可以为空值 (0 为是 1 不是)
     szdcodeid	string	Y	数据字典ID
     sfieldbox	string	Y	是否显示多选框 0不显示 1 显示
     szdsavetype	string	Y	数据字典保存格式 1编码规则 2编码规则
     busdataname	String	N	输入框名称
     busdatavalue	String	N	输入框中值
     sfieldlength	String	N	输入字段长度
     */
    private String stablename;//业务主表
    private String stablenamecn;//业务主表别名
    private String sfieldname;//字段代码
    private String sfieldnamecn;//代码别名
    private String sfieldkind;//字段类型
    private String sfieldtype;//数据类型
    private String sclewobj;//基础表
    /**
     * Takes "0" left, "1" right, "2" full width.
     */
    private String sfieldtaxis;//显示位置
    /**
     * The codes read backwards from a 1-means-true habit: "0" means the field may be empty and "1"
     * means it is required.
     */
    private String snullable;//是否可以为空值
    private String szdcodeid;//数据字典ID
    private String sfieldbox;//是否显示多选框
    private String szdsavetype;//数据字典保存格式
    /**
     * The length is text, so it must be parsed before any comparison with an input's length.
     */
    private String sfieldlength;//字段长度
    private String busdataname;//输入框名称
    private String busdatavalue;// 输入框值
    /**
     * Unlike the other fields, value starts as "" and valueList as an empty list, so a new
     * instance never gives null for them.
     */
    private String value="";
    private List<String> valueList =new ArrayList<>();

    public String getStablename() {
        return stablename;
    }

    public void setStablename(String stablename) {
        this.stablename = stablename;
    }

    public String getStablenamecn() {
        return stablenamecn;
    }

    public void setStablenamecn(String stablenamecn) {
        this.stablenamecn = stablenamecn;
    }

    public String getSfieldname() {
        return sfieldname;
    }

    public void setSfieldname(String sfieldname) {
        this.sfieldname = sfieldname;
    }

    public String getSfieldnamecn() {
        return sfieldnamecn;
    }

    public void setSfieldnamecn(String sfieldnamecn) {
        this.sfieldnamecn = sfieldnamecn;
    }

    public String getSfieldkind() {
        return sfieldkind;
    }

    public void setSfieldkind(String sfieldkind) {
        this.sfieldkind = sfieldkind;
    }

    public String getSfieldtype() {
        return sfieldtype;
    }

    public void setSfieldtype(String sfieldtype) {
        this.sfieldtype = sfieldtype;
    }

    public String getSclewobj() {
        return sclewobj;
    }

    public void setSclewobj(String sclewobj) {
        this.sclewobj = sclewobj;
    }

    public String getSfieldtaxis() {
        return sfieldtaxis;
    }

    public void setSfieldtaxis(String sfieldtaxis) {
        this.sfieldtaxis = sfieldtaxis;
    }

    public String getSnullable() {
        return snullable;
    }

    public void setSnullable(String snullable) {
        this.snullable = snullable;
    }

    public String getSzdcodeid() {
        return szdcodeid;
    }

    public void setSzdcodeid(String szdcodeid) {
        this.szdcodeid = szdcodeid;
    }

    public String getSfieldbox() {
        return sfieldbox;
    }

    public void setSfieldbox(String sfieldbox) {
        this.sfieldbox = sfieldbox;
    }

    public String getSzdsavetype() {
        return szdsavetype;
    }

    public void setSzdsavetype(String szdsavetype) {
        this.szdsavetype = szdsavetype;
    }

    public String getBusdataname() {
        return busdataname;
    }

    public void setBusdataname(String busdataname) {
        this.busdataname = busdataname;
    }

    public String getBusdatavalue() {
        return busdatavalue;
    }

    public void setBusdatavalue(String busdatavalue) {
        this.busdatavalue = busdatavalue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the stored list itself, not a copy. Adding to it changes this object.
     */
    public List<String> getValueList() {
        return valueList;
    }

    /**
     * Keeps the given reference. Passing null replaces the empty-list default with null.
     */
    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }

    public String getSfieldlength() {
        return sfieldlength;
    }

    public void setSfieldlength(String sfieldlength) {
        this.sfieldlength = sfieldlength;
    }
}
