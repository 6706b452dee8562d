/*
 * Holds one response made of an errcode and msg pair plus four lists: banners, category icons, edu
 * items and floors. Each element type is a nested static class in this file. Every member is a
 * plain field with a getter and a setter, so the class does no parsing, checking or defaulting,
 * and each list stays null until its setter runs. FloorListBean refers out to ParlorBean.ProleList
 * for its entries. The icon list is the one place where accessor names differ from the field: it
 * is read by getIcon_list and written by setCat_list.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class MainAllInfo {

    /**
     * errcode is kept as a String rather than a number, so callers compare it as text; nothing
     * here limits its value.
     */
    private String errcode;
    private String msg;
    /**
     * Each list is null until set, so an empty list and a missing one are separate states that
     * callers must check for separately.
     */
    private List<BannerListBean> banner_list;
    /**
     * The field and its setter use the name cat_list, while its getter uses icon_list; all three
     * reach this one list.
     */
    private List<IconListBean> cat_list;
    private List<EduListBean> edu_list;
    private List<FloorListBean> floor_list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerListBean> banner_list) {
        this.banner_list = banner_list;
    }

    /**
     * Returns cat_list; there is no separate icon_list field behind this getter.
     */
    public List<IconListBean> getIcon_list() {
        return cat_list;
    }

    public void setCat_list(List<IconListBean> cat_list) {
        this.cat_list = cat_list;
    }

    public List<EduListBean> getEdu_list() {
        return edu_list;
    }

    public void setEdu_list(List<EduListBean> edu_list) {
        this.edu_list = edu_list;
    }

    public List<FloorListBean> getFloor_list() {
        return floor_list;
    }

    public void setFloor_list(List<FloorListBean> floor_list) {
        this.floor_list = floor_list;
    }

    /**
     * One banner entry. Every value here is a String, including the ids and banner_pos, so
     * ordering or numeric comparison by position needs a parse first.
     */
    public static class BannerListBean {
        private String banner_id;
        private String organ_id;
        private String banner_title;
        private String banner_path;
        private String offline_type;
        private String banner_linkurl;
        private String banner_pos;
        private String url;
        private String txt;
        /**
         * Kept alongside organ_id with no rule in this class that relates the two.
         */
        private String publish_organ_id;

        public String getPublish_organ_id() {
            return publish_organ_id;
        }

        public void setPublish_organ_id(String publish_organ_id) {
            this.publish_organ_id = publish_organ_id;
        }

        public String getBanner_id() {
            return banner_id;
        }

        public void setBanner_id(String banner_id) {
            this.banner_id = banner_id;
        }

        public String getOrgan_id() {
            return organ_id;
        }

        public void setOrgan_id(String organ_id) {
            this.organ_id = organ_id;
        }

        public String getBanner_title() {
            return banner_title;
        }

        public void setBanner_title(String banner_title) {
            this.banner_title = banner_title;
        }

        public String getBanner_path() {
            return banner_path;
        }

        public void setBanner_path(String banner_path) {
            this.banner_path = banner_path;
        }

        public String getOffline_type() {
            return offline_type;
        }

        public void setOffline_type(String offline_type) {
            this.offline_type = offline_type;
        }

        public String getBanner_linkurl() {
            return banner_linkurl;
        }

        public void setBanner_linkurl(String banner_linkurl) {
            this.banner_linkurl = banner_linkurl;
        }

        public String getBanner_pos() {
            return banner_pos;
        }

        public void setBanner_pos(String banner_pos) {
            this.banner_pos = banner_pos;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }
    }

    /**
     * One category entry, with an id, a name and an icon string.
     */
    public static class IconListBean {

        /**
         * The only int id among the nested beans; the other ids are Strings. Being primitive, it
         * reads 0 when never set rather than null, and comparing it with a string id needs a
         * conversion.
         */
        private int cat_id;
        private String cat_name;
        private String cat_icon;

        public int getCat_id() {
            return cat_id;
        }

        public void setCat_id(int cat_id) {
            this.cat_id = cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public void setCat_name(String cat_name) {
            this.cat_name = cat_name;
        }

        public String getCat_icon() {
            return cat_icon;
        }

        public void setCat_icon(String cat_icon) {
            this.cat_icon = cat_icon;
        }
    }

    /**
     * One edu item. The praise, hits and comments counts are Strings, so any arithmetic on them
     * needs parsing and a null check.
     */
    public static class EduListBean {

        private String edu_id;
        private String edu_title;
        private String edu_subtitle;
        private String edu_path;
        private String edu_praise;
        private String edu_hits;
        private String edu_comments;
        /**
         * create_time is plain text; no format is imposed or parsed here.
         */
        private String create_time;
        private String organ_id;
        private String edu_source;
        private String txt;
        /**
         * url and urlshare are two independent strings; nothing here derives one from the other.
         */
        private String url;
        private String urlshare;

        public String getOrgan_id() {
            return organ_id;
        }

        public void setOrgan_id(String organ_id) {
            this.organ_id = organ_id;
        }

        public String getEdu_id() {
            return edu_id;
        }

        public void setEdu_id(String edu_id) {
            this.edu_id = edu_id;
        }

        public String getEdu_title() {
            return edu_title;
        }

        public void setEdu_title(String edu_title) {
            this.edu_title = edu_title;
        }

        public String getEdu_source() {
            return edu_source;
        }

        public void setEdu_source(String edu_source) {
            this.edu_source = edu_source;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getEdu_subtitle() {
            return edu_subtitle;
        }

        public void setEdu_subtitle(String edu_subtitle) {
            this.edu_subtitle = edu_subtitle;
        }

        public String getEdu_praise() {
            return edu_praise;
        }

        public void setEdu_praise(String edu_praise) {
            this.edu_praise = edu_praise;
        }

        public String getEdu_hits() {
            return edu_hits;
        }

        public void setEdu_hits(String edu_hits) {
            this.edu_hits = edu_hits;
        }

        public String getEdu_comments() {
            return edu_comments;
        }

        public void setEdu_comments(String edu_comments) {
            this.edu_comments = edu_comments;
        }

        public String getEdu_path() {
            return edu_path;
        }

        public void setEdu_path(String edu_path) {
            this.edu_path = edu_path;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlshare() {
            return urlshare;
        }

        public void setUrlshare(String urlshare) {
            this.urlshare = urlshare;
        }
    }

    /**
     * One floor, made of a title, a pic, a floor_id and a list of ParlorBean.ProleList entries.
     */
    public static class FloorListBean {

        private String title;
        /**
         * Typed as Object, so its runtime type depends on whatever set it; callers must check with
         * instanceof before casting.
         */
        private Object pic;
        /**
         * Null until setRecommend_list runs; the class neither copies nor wraps the list it is
         * given.
         */
        private List<ParlorBean.ProleList> recommend_list;

        private String floor_id;

        public String getFloor_id() {
            return floor_id;
        }

        public void setFloor_id(String floor_id) {
            this.floor_id = floor_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getPic() {
            return pic;
        }

        public void setPic(Object pic) {
            this.pic = pic;
        }

        public List<ParlorBean.ProleList> getRecommend_list() {
            return recommend_list;
        }

        public void setRecommend_list(List<ParlorBean.ProleList> recommend_list) {
            this.recommend_list = recommend_list;
        }
    }
}
