/*
 * Holds a three-level result: top-level code, msg, total and status strings, and a list of
 * DataBean groups; each group holds SublistBean entries, and each entry holds ParalistBean
 * parameters. Every value is a String or a list and starts null. Nothing is checked or derived, so
 * total is not computed from the size of data and can differ from it. Lists are kept and returned
 * by reference, so editing a returned list edits the bean.
 */
package com.belrero.cst.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceAll_bt implements Serializable {

    /**
     * Free text; nothing here compares it to fixed values or ties it to status.
     */
    private String code;
    private String msg;
    /**
     * A String, not a number, so a caller must parse it and handle null or non-numeric text before
     * counting with it.
     */
    private String total;
    private List<DataBean> data;
    /**
     * Declared last but independent of code and msg; all three can hold any value at once.
     */
    private String status;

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

    /**
     * Returns null until setData runs; nothing substitutes an empty list.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Carries funbtnid and btnname plus a sublist; SublistBean declares both names again, and
     * nothing here makes a child's funbtnid match its parent's.
     */
    public static class DataBean {
        private String funbtnid;
        private String btnname;

        /**
         * Null until set; a group may also hold an empty list.
         */
        private List<SublistBean> sublist;

        public String getFunbtnid() {
            return funbtnid;
        }

        public void setFunbtnid(String funbtnid) {
            this.funbtnid = funbtnid;
        }

        public String getBtnname() {
            return btnname;
        }

        public void setBtnname(String btnname) {
            this.btnname = btnname;
        }

        public List<SublistBean> getSublist() {
            return sublist;
        }

        public void setSublist(List<SublistBean> sublist) {
            this.sublist = sublist;
        }

        /**
         * Nine String fields plus a parameter list; all are stored without checks.
         */
        public static class SublistBean {
            private String funid;
            private String btnname;
            private String defaultpic;
            private String btnmainchange;
            private String btntype;
            private String weblink;
            private String classcode;
            /**
             * Held as a String, not a boolean, so any test of it compares text.
             */
            private String isuseneedlogin;
            private String funbtnid;
            /**
             * Null until setParalist runs; may be empty for an entry with no parameters.
             */
            private List<ParalistBean> paralist;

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

            public List<ParalistBean> getParalist() {
                return paralist;
            }

            public void setParalist(List<ParalistBean> paralist) {
                this.paralist = paralist;
            }

            /**
             * Innermost level: five String fields with no checks and no link back to the entry
             * that holds it.
             */
            public static class ParalistBean {
                /**
                 * paraename	String 参数名称
                 * paracname	String 参数中文名称
                 * paratype	String 类型
                 * ismust	String 是否必须
                 */

                private String funbtnparaid;
                private String paraename;
                private String paracname;
                private String paratype;
                /**
                 * Stored as text; the bean itself never enforces it.
                 */
                private String ismust;

                public String getFunbtnparaid() {
                    return funbtnparaid;
                }

                public void setFunbtnparaid(String funbtnparaid) {
                    this.funbtnparaid = funbtnparaid;
                }

                public String getParaename() {
                    return paraename;
                }

                public void setParaename(String paraename) {
                    this.paraename = paraename;
                }

                public String getParacname() {
                    return paracname;
                }

                public void setParacname(String paracname) {
                    this.paracname = paracname;
                }

                public String getParatype() {
                    return paratype;
                }

                public void setParatype(String paratype) {
                    this.paratype = paratype;
                }

                public String getIsmust() {
                    return ismust;
                }

                /**
                 * Accepts any string, including null.
                 */
                public void setIsmust(String ismust) {
                    this.ismust = ismust;
                }
            }
        }
    }
}
