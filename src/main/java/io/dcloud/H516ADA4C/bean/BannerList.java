/*
 * Mutable holder of seven String values, each with a plain getter and setter and no validation.
 * Only the default constructor exists. Unlike AreaList, it implements neither Serializable nor
 * Parcelable, so it cannot be passed where either interface is required.
 */
package io.dcloud.H516ADA4C.bean;

public class BannerList {
    private String banner_id;
    private String banner_linkurl;
    private String banner_path;
    private String banner_title;
    private String offline_type;
    private String organ_id;
    /**
     * url and banner_linkurl are independent fields. Neither getter falls back to the other when
     * its own value is null.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getBanner_linkurl() {
        return banner_linkurl;
    }

    public void setBanner_linkurl(String banner_linkurl) {
        this.banner_linkurl = banner_linkurl;
    }

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public String getOffline_type() {
        return offline_type;
    }

    public void setOffline_type(String offline_type) {
        this.offline_type = offline_type;
    }

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }

    public String getBanner_path() {
        return banner_path;
    }

    public void setBanner_path(String banner_path) {
        this.banner_path = banner_path;
    }

}
