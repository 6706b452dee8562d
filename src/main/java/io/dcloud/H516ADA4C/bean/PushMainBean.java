/*
 * Holds one push notice: its ids, type, title, content, a content jump type with its extend_id, a
 * target_id and murl, with a getter and a setter for each. It implements Serializable, and every
 * field is a String or an int, so the object serializes without extra code. No method checks or
 * relates the values.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;

public class PushMainBean implements Serializable {

    /**
     * notice_id  推送信息ID
     * organ_id  企业ID
     * notice_type  通知类型
     * notice_title  通知标题
     * notice_content  通知内容
     * notice_content_type  推送内容跳转类型
     * extend_id  推送内容跳转类型信息ID
     * target_id  目标的客户ID
     * murl  跳转的url地址
     */

    private String notice_id;
    private String organ_id;
    /**
     * The only int field, so it reads 0 when unset. notice_content_type, by contrast, is a String
     * and is compared as text.
     */
    private int notice_type;
    private String notice_title;

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    private String murl;

    public String getNotice_content_type() {
        return notice_content_type;
    }

    public void setNotice_content_type(String notice_content_type) {
        this.notice_content_type = notice_content_type;
    }

    private String notice_content_type;

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    private String target_id;

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public String getExtend_id() {
        return extend_id;
    }

    public void setExtend_id(String extend_id) {
        this.extend_id = extend_id;
    }

    private String extend_id;
    private String notice_content;

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

}
