/*
 * Holds one news item as six String fields with plain accessors, plus a toString that prints all
 * six; unlike the other model classes here, it does not implement Serializable.
 */
package com.belrero.cst.model;

//最新路况新闻
public class TrafficNew {
    private String featureimage;//新闻图片地址
    private String newsid;//新闻ID
    private String newssimple;//新闻简述
    private String newstitle;//新闻标题
    private String publishtime;//发布时间
    private String url;//新闻地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFeatureimage() {
        return featureimage;
    }

    public void setFeatureimage(String featureimage) {
        this.featureimage = featureimage;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getNewssimple() {
        return newssimple;
    }

    public void setNewssimple(String newssimple) {
        this.newssimple = newssimple;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    @Override
    public String toString() {
        // Fields are printed in a different order from their declarations, and a null field still
        // prints inside quotes. An unset url gives url='null', while a url set to "" gives url='',
        // so the two cases can be told apart.
        return "TrafficNew{" +
                "featureimage='" + featureimage + '\'' +
                ", newssimple='" + newssimple + '\'' +
                ", publishtime='" + publishtime + '\'' +
                ", newstitle='" + newstitle + '\'' +
                ", newsid='" + newsid + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
