/*
 * Describes a status, code, message and total as strings, plus a list of records that each carry
 * nine string attributes and an untyped parameter list. Both the outer class and the nested
 * DataBean implement Serializable, so an instance can be written out with Java serialization as
 * long as the lists it holds are serializable too. Everything is plain getters and setters with no
 * defaults, so unset fields are null.
 */
package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class Home_bt implements Serializable {

    private String status;
    private String code;
    private String msg;
    /**
     * total is kept as text. It is not derived from data, and nothing checks that it matches
     * data.size().
     */
    private String total;
    /**
     * Declared as List, so the runtime list must itself be serializable (ArrayList is) for the
     * outer object to serialize.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean  implements Serializable{

        private String funbtnid;
        private String funid;
        private String btnname;
        private String defaultpic;
        private String btnmainchange;
        private String btntype;
        private String weblink;
        private String classcode;
        private String isuseneedlogin;
        /**
         * Elements are of unknown type, so reading them needs a cast, and serialization fails if
         * any element is not Serializable.
         */
        private List<?> paralist;

        public String getFunbtnid() {
            return funbtnid;
        }

        public void setFunbtnid(String funbtnid) {
            this.funbtnid = funbtnid;
        }

        public String getFunid() {
            return funid;
        }

        public void setFunid(String funid) {
            this.funid = funid;
        }

        public String getBtnname() {
            return btnname;
        }

        public void setBtnname(String btnname) {
            this.btnname = btnname;
        }

        public String getDefaultpic() {
            return defaultpic;
        }

        public void setDefaultpic(String defaultpic) {
            this.defaultpic = defaultpic;
        }

        public String getBtnmainchange() {
            return btnmainchange;
        }

        public void setBtnmainchange(String btnmainchange) {
            this.btnmainchange = btnmainchange;
        }

        public String getBtntype() {
            return btntype;
        }

        public void setBtntype(String btntype) {
            this.btntype = btntype;
        }

        public String getWeblink() {
            return weblink;
        }

        public void setWeblink(String weblink) {
            this.weblink = weblink;
        }

        public String getClasscode() {
            return classcode;
        }

        public void setClasscode(String classcode) {
            this.classcode = classcode;
        }

        public String getIsuseneedlogin() {
            return isuseneedlogin;
        }

        public void setIsuseneedlogin(String isuseneedlogin) {
            this.isuseneedlogin = isuseneedlogin;
        }

        public List<?> getParalist() {
            return paralist;
        }

        /**
         * Accepts a list of any element type and stores the reference unchanged.
         */
        public void setParalist(List<?> paralist) {
            this.paralist = paralist;
        }
    }
}
