/*
 * Serializable holder of twenty-eight values: twenty-six Strings, plus an int rank and a boolean
 * isShowTime. Each value has a plain getter and setter, and no method derives one field from
 * another. The only logic is toString, which formats a subset of the fields into one string. No
 * serialVersionUID is declared, so any change to the fields changes the computed id and breaks
 * reading of older serialized copies.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;

public class BroadcastBean implements Serializable{
    private String broadcast_id;
    private String user_id;
    private String title;
    private String content;
    private String type;
    /**
     * hits, comments, likes and hots are stored as Strings. Any arithmetic on them needs the
     * caller to parse the text and handle null or non-numeric values.
     */
    private String hits;
    private String comments;
    private String likes;
    private String create_time;
    private String user_headimg_url;
    private String shareurl;
    /**
     * rank is the only int field, so it defaults to 0 rather than null, and a 0 cannot be told
     * apart from a value never set. toString prints it without quotes.
     */
    private int rank;
    private String hots;
    private String user_nick_name;
    private String user_realname;
    private String user_in_school;
    private String detailurl;
    private String is_likes;
    private String user_in_grade;
    /**
     * This boolean defaults to false. Its accessors follow the JavaBean boolean pattern,
     * isShowTime() and setShowTime(), so a bean introspector sees a property named showTime, not
     * isShowTime.
     */
    private boolean isShowTime;
    private String share_pic;
    private String school_name;
    /**
     * content_text and content_img are kept apart from content. None of the three is derived from
     * the others, so each must be set on its own.
     */
    private String content_text;
    private String content_img;
    private String publish_num;
    private String is_reporter;
    private String broadcast_times;
    private String status;

    public String getBroadcast_times() {
        return broadcast_times;
    }

    public void setBroadcast_times(String broadcast_times) {
        this.broadcast_times = broadcast_times;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getContent_text() {
        return content_text;
    }

    public void setContent_text(String content_text) {
        this.content_text = content_text;
    }

    public String getContent_img() {
        return content_img;
    }

    public void setContent_img(String content_img) {
        this.content_img = content_img;
    }

    public String getPublish_num() {
        return publish_num;
    }

    public void setPublish_num(String publish_num) {
        this.publish_num = publish_num;
    }

    public String getIs_reporter() {
        return is_reporter;
    }

    public void setIs_reporter(String is_reporter) {
        this.is_reporter = is_reporter;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getUser_in_grade() {
        return user_in_grade;
    }

    public void setUser_in_grade(String user_in_grade) {
        this.user_in_grade = user_in_grade;
    }

    public String getBroadcast_id() {
        return broadcast_id;
    }

    public void setBroadcast_id(String broadcast_id) {
        this.broadcast_id = broadcast_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public String getUser_in_school() {
        return user_in_school;
    }

    public void setUser_in_school(String user_in_school) {
        this.user_in_school = user_in_school;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public void setUser_realname(String user_realname) {
        this.user_realname = user_realname;
    }

    public String getUser_headimg_url() {
        return user_headimg_url;
    }

    public void setUser_headimg_url(String user_headimg_url) {
        this.user_headimg_url = user_headimg_url;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getIs_likes() {
        return is_likes;
    }

    public void setIs_likes(String is_likes) {
        this.is_likes = is_likes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isShowTime() {
        return isShowTime;
    }

    /**
     * Assigns the field directly. The parameter name differs from the field name, so no this
     * qualifier is needed.
     */
    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    @Override
    public String toString() {
        // Builds a string from eighteen of the fields, wrapping each String in single quotes and
        // printing rank bare. A null String appears as 'null', because string concatenation turns
        // null into that text. With broadcast_id "7" and title null, the output starts
        // BroadcastBean{broadcast_id='7', and later shows title='null'. The other ten fields,
        // including status, is_reporter and isShowTime, are left out; a field only appears if it
        // is added here by hand.
        return "BroadcastBean{" +
                "broadcast_id='" + broadcast_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", hits='" + hits + '\'' +
                ", comments='" + comments + '\'' +
                ", likes='" + likes + '\'' +
                ", create_time='" + create_time + '\'' +
                ", user_headimg_url='" + user_headimg_url + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", rank=" + rank +
                ", hots='" + hots + '\'' +
                ", user_nick_name='" + user_nick_name + '\'' +
                ", user_realname='" + user_realname + '\'' +
                ", user_in_school='" + user_in_school + '\'' +
                ", detailurl='" + detailurl + '\'' +
                ", is_likes='" + is_likes + '\'' +
                '}';
    }
}
