/*
 * Holds a status string and a list of DataBean entries with the same ten String fields as
 * NewsInfo, each behind a get/set pair. Nothing is validated or derived; fields start null and the
 * list is kept by reference.
 */
package com.belrero.cst.bean;

import java.util.List;

/**
 * The DataBean here and NewsInfo.DataBean are distinct types, so a list of one cannot be assigned
 * to the other without copying each field.
 */
public class NewsPublicBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored reference, not a copy; null until setData runs.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so it can be built without an enclosing NewsPublicBean.
     */
    public static class DataBean {
        private String genera_name;
        private String group_name;
        private String article_title;
        private String article_picture;
        /**
         * Kept as text; numeric use requires parsing and handling of null or non-numeric values.
         */
        private String browsenumber;
        private String article_sid;
        private String bookinusername;
        /**
         * Stored as text with no date parsing.
         */
        private String putoutdate;
        /**
         * A String, not a boolean; nothing here reads its value.
         */
        private String top;
        private String bookinorgname;

        public String getGenera_name() {
            return genera_name;
        }

        public void setGenera_name(String genera_name) {
            this.genera_name = genera_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getArticle_title() {
            return article_title;
        }

        public void setArticle_title(String article_title) {
            this.article_title = article_title;
        }

        public String getArticle_picture() {
            return article_picture;
        }

        public void setArticle_picture(String article_picture) {
            this.article_picture = article_picture;
        }

        public String getBrowsenumber() {
            return browsenumber;
        }

        public void setBrowsenumber(String browsenumber) {
            this.browsenumber = browsenumber;
        }

        public String getArticle_sid() {
            return article_sid;
        }

        public void setArticle_sid(String article_sid) {
            this.article_sid = article_sid;
        }

        public String getBookinusername() {
            return bookinusername;
        }

        public void setBookinusername(String bookinusername) {
            this.bookinusername = bookinusername;
        }

        public String getPutoutdate() {
            return putoutdate;
        }

        public void setPutoutdate(String putoutdate) {
            this.putoutdate = putoutdate;
        }

        public String getTop() {
            return top;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public String getBookinorgname() {
            return bookinorgname;
        }

        /**
         * Accepts any string, including null.
         */
        public void setBookinorgname(String bookinorgname) {
            this.bookinorgname = bookinorgname;
        }
    }
}
