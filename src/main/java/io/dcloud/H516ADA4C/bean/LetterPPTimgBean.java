/*
 * Serializable record for one PPT entry: an id and URL, an int sort position, an int type whose
 * two named values are the constants LOCAL_PPT and NETWORK_PPT, and a longPress flag. All of these
 * are set and read through plain accessors.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;

//    列表中的实体类
public class LetterPPTimgBean implements Serializable{

    private String ppt_id;
    private String ppt_url;
    /**
     * sort is an int defaulting to 0, unlike the id and URL, which are Strings defaulting to null.
     */
    private int sort;


    /**
     * 图片的类型
     */
    public static final int LOCAL_PPT = 1;
    /**
     * Both constants are compile-time ints, so callers can use them directly as switch case
     * labels.
     */
    public static final int NETWORK_PPT = 2;

    /**
     * 数据的类型 1.本地PPT模板
     * 2.网络PPT模板
     */

    private int type;

    /**
     * Defaults to false. It is plain state, and nothing here reacts when it changes.
     */
    private boolean longPress;

    /**
     * These static getters return the same values as the constants, for callers that prefer a
     * method call.
     */
    public static int getLocalPpt(){
        return LOCAL_PPT;
    }
    public static int getNetworkPpt(){
        return NETWORK_PPT;
    }

    /**
     * Returns 0 for a new instance, which matches neither LOCAL_PPT nor NETWORK_PPT until setType
     * is called.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLongPress() {
        return longPress;
    }

    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
    }

    public String getPpt_id() {
        return ppt_id;
    }

    public void setPpt_id(String ppt_id) {
        this.ppt_id = ppt_id;
    }

    public String getPpt_url() {
        return ppt_url;
    }

    public void setPpt_url(String ppt_url) {
        this.ppt_url = ppt_url;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
