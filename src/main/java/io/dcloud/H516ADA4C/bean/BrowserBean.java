/*
 * Serializable holder of nine String values, each with a plain getter and setter and no logic.
 * Field declarations and accessors are interleaved rather than grouped, but each getter and setter
 * touches only its own field. Any subset of fields can be set, and nothing enforces which ones
 * must be filled together.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;

public class BrowserBean implements Serializable{
    public String getOpus_id() {
        return opus_id;
    }

    public void setOpus_id(String opus_id) {
        this.opus_id = opus_id;
    }

    /**
     * Declared after its accessors. Java allows members in any order, and no field has an
     * initializer, so moving declarations does not change behaviour.
     */
    private String opus_id;
    private String contest_id;

    public String getContest_id() {
        return contest_id;
    }

    public void setContest_id(String contest_id) {
        this.contest_id = contest_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String broadcast_id;
    /**
     * type is a String, so any choice made on it by a caller is a text comparison that must also
     * handle null.
     */
    private String type;
    private String organ_id;
    private String edu_id;
    private String goods_id;
    private String offline_type;
    private String user_id;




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

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getOffline_type() {
        return offline_type;
    }

    public void setOffline_type(String offline_type) {
        this.offline_type = offline_type;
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
}
