/*
 * Mutable holder of seventeen String values. Each value is read and written through its own getter
 * and setter, with no checks, no conversion and no derived state. The class implements
 * Serializable, and every field is a String, so a whole instance can go through Java
 * serialization. Every field starts as null and stays null until its setter runs, so any getter on
 * a freshly built object may return null.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;

/**
 * No constructor is declared, so the no-argument one the compiler provides is the only way to
 * create an instance; values arrive afterwards through the setters. No serialVersionUID is
 * declared, so the JVM computes one from the class shape. Adding, removing or renaming a field
 * changes that id, and copies serialized before the change can no longer be read back.
 */
public class ApplyCompetionBean implements Serializable{
    private String contest_id;
    private String detailurl;
    private String errcode;
    private String goods_desc_url;
    private String goods_name;
    /**
     * is_apply, is_join and is_reporter are Strings, not booleans, so any test on them is a text
     * comparison done by the caller. Nothing here checks or limits their values.
     */
    private String is_apply;
    private String is_join;
    private String is_reporter;
    private String msg;
    /**
     * opus_up_limit is kept as text, and uploaded_num below is too. A caller comparing the two
     * must parse both and handle null or non-numeric text itself. For example, the String "10"
     * sorts before "9" unless it is parsed first.
     */
    private String opus_up_limit;
    private String organ_name;
    /**
     * share_pic and shareimg are two separate fields with no link between them. Setting one leaves
     * the other unchanged, and neither getter falls back to the other.
     */
    private String share_pic;
    private String shareimg;
    private String sharetitle;
    private String shareurl;
    private String uploaded_num;
    private String user_info;

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    public String getIs_reporter() {
        return is_reporter;
    }

    public void setIs_reporter(String is_reporter) {
        this.is_reporter = is_reporter;
    }

    public String getIs_apply() {
        return is_apply;
    }

    public void setIs_apply(String is_apply) {
        this.is_apply = is_apply;
    }

    public String getUploaded_num() {
        return uploaded_num;
    }

    public void setUploaded_num(String uploaded_num) {
        this.uploaded_num = uploaded_num;
    }

    public String getGoods_desc_url() {
        return goods_desc_url;
    }

    public void setGoods_desc_url(String goods_desc_url) {
        this.goods_desc_url = goods_desc_url;
    }

    public String getOpus_up_limit() {
        return opus_up_limit;
    }

    public void setOpus_up_limit(String opus_up_limit) {
        this.opus_up_limit = opus_up_limit;
    }

    public String getContest_id() {
        return contest_id;
    }

    public void setContest_id(String contest_id) {
        this.contest_id = contest_id;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrgan_name() {
        return organ_name;
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    /**
     * Reads share_pic, not shareimg; the two getters return different fields.
     */
    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }
}
