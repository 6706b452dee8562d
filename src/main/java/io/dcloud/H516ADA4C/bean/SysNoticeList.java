/*
 * Carries one system notice as a flat set of string properties, each with a getter and setter that
 * store or return the value unchanged. No field has a default, so each getter returns null until
 * its setter has run, and no setter validates or converts its input.
 */
package io.dcloud.H516ADA4C.bean;

public class SysNoticeList {
    private String notice_id;
    private String notice_type;
    private String extend_id;
    private String notice_title;
    private String notice_content;
    /**
     * The read flag is held as a String rather than a boolean, so callers compare its text and
     * must also handle null when it was never set.
     */
    private String is_read;
    /**
     * The hit count and, below, the creation time are also plain strings; any arithmetic or date
     * handling needs a parse at the caller, which can fail on empty or malformed text.
     */
    private String notice_hits;
    private String organ_id;
    private String create_time;
    private String notice_content_type;
    private String murl;
    private String target_id;

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getExtend_id() {
        return extend_id;
    }

    public void setExtend_id(String extend_id) {
        this.extend_id = extend_id;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getNotice_hits() {
        return notice_hits;
    }

    public void setNotice_hits(String notice_hits) {
        this.notice_hits = notice_hits;
    }

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNotice_content_type() {
        return notice_content_type;
    }

    public void setNotice_content_type(String notice_content_type) {
        this.notice_content_type = notice_content_type;
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }
}
