/*
 * Serializable holder of twenty String values, each with a plain getter and setter and no derived
 * state. Field declarations are scattered among the accessors. Java permits this, and since no
 * field has an initializer, it has no effect. Each field is touched only by its own pair, so a
 * field can be renamed or removed by changing just that pair. However, no serialVersionUID is
 * declared, so such a change breaks reading of older serialized copies.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;

public class CompetionWorkDetaiBean implements Serializable {
    private String broadcast_content;
    private String broadcast_title;
    private String errcode;
    /**
     * opus_vote and rank are Strings, so comparing them as text misorders numbers unless they are
     * parsed first: "10" sorts before "9".
     */
    private String opus_vote;
    private String rank;
    private String shareurl;
    private String user_id;
    private String user_headimg_url;
    /**
     * share_pic, shareimg and pic_url are three separate fields. No getter falls back from one to
     * another when its own value is null.
     */
    private String share_pic;
    private String user_in_grade;
    private String msg;

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    private String sharetitle;

    public String getOrgan_name() {
        return organ_name;
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    private String organ_name;
    private String shareimg;
    /**
     * The accessor pair for this field is getDetail_url/setDetail_url. Code written against
     * getDetailurl on BroadcastBean or ApplyCompetionBean will not compile against this class.
     */
    private String detail_url;

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getUser_in_grade() {
        return user_in_grade;
    }

    public void setUser_in_grade(String user_in_grade) {
        this.user_in_grade = user_in_grade;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getBroadcast_content() {
        return broadcast_content;
    }

    public void setBroadcast_content(String broadcast_content) {
        this.broadcast_content = broadcast_content;
    }

    public String getBroadcast_title() {
        return broadcast_title;
    }

    public void setBroadcast_title(String broadcast_title) {
        this.broadcast_title = broadcast_title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOpus_vote() {
        return opus_vote;
    }

    public void setOpus_vote(String opus_vote) {
        this.opus_vote = opus_vote;
    }

    public String getContest_id() {
        return contest_id;
    }

    public void setContest_id(String contest_id) {
        this.contest_id = contest_id;
    }

    /**
     * Declared after its accessors. Like the other late declarations, it starts as null and is set
     * only through setContest_id.
     */
    private String contest_id;

    public String getUser_headimg_url() {
        return user_headimg_url;
    }

    public void setUser_headimg_url(String user_headimg_url) {
        this.user_headimg_url = user_headimg_url;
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

    public String getIs_reporter() {
        return is_reporter;
    }

    public void setIs_reporter(String is_reporter) {
        this.is_reporter = is_reporter;
    }

    private String user_in_school;


    /**
     * user_realname and is_reporter complete the user fields. They have no link to user_id, and
     * setting one does not fill the others.
     */
    private String user_realname;
    private String is_reporter;
    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }
}
