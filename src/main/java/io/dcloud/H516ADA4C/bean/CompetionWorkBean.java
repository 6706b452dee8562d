/*
 * Serializable, so the whole object can be put into an Intent extra and read back on the success
 * page.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;

/**
 * The reply of uploading a competition work, handed to the success page in an intent to share it.
 * The fields carry the reply's keys (pic_url, organ_name, sharetitle, shareurl, msg); the getters
 * keep the names the success page calls.
 */
public class CompetionWorkBean implements Serializable {

    private String msg;
    private String pic_url;
    private String organ_name;
    private String sharetitle;
    private String shareurl;

    /**
     * msg is the reply's message text, kept apart from the share fields.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPicUrl() {
        return pic_url;
    }

    public void setPicUrl(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getOrganName() {
        return organ_name;
    }

    public void setOrganName(String organ_name) {
        this.organ_name = organ_name;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    /**
     * getShareUlr and setShareUlr read and write shareurl. The accessor names differ from the
     * field name, so search for both when renaming.
     */
    public String getShareUlr() {
        return shareurl;
    }

    public void setShareUlr(String shareurl) {
        this.shareurl = shareurl;
    }
}
