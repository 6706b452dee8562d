/*
 * Serializable holder pairing a status code string and a message string with a list of nested
 * CompetitionBean entries. Callers read and write every field through plain getters and setters;
 * there is no validation or derived state. Each CompetitionBean carries string fields plus an int
 * rank. The nested class is itself Serializable, so the whole object graph, list included, can
 * pass through Java serialization together.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also serializes whatever list is held in lists, so every element type it
 * contains must be Serializable as well.
 */
public class CompetitionAreaList implements Serializable{
    /**
     * Kept as a String and null until setErrcode is called, so any numeric comparison needs a
     * parse step and a null check first.
     */
    private String errcode;

    private String msg;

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

    /**
     * Returns the stored list reference itself, so changes made through it show up in this object;
     * null until setLists is called.
     */
    public List<CompetitionBean> getLists() {
        return lists;
    }

    public void setLists(List<CompetitionBean> lists) {
        this.lists = lists;
    }

    private List<CompetitionBean> lists;

    /**
     * Static nested class, so an entry can be created without an outer CompetitionAreaList
     * instance. It implements Serializable so the outer list of entries can be serialized without
     * a NotSerializableException.
     */
    public static class CompetitionBean implements Serializable{
        private String opus_title;
        private String user_in_grade;
        private String contest_zone_id;
        private String contest_organ_id;
        private String user_realname;
        private String user_in_school;
        private String broadcast_title;
        private String user_headimg_url;
        private String opus_to_id;
        private String opus_id;
        private String beans;
        private String is_reporter;

        public String getOpus_title() {
            return opus_title;
        }

        public void setOpus_title(String opus_title) {
            this.opus_title = opus_title;
        }

        public String getUser_in_grade() {
            return user_in_grade;
        }

        public void setUser_in_grade(String user_in_grade) {
            this.user_in_grade = user_in_grade;
        }

        public String getContest_zone_id() {
            return contest_zone_id;
        }

        public void setContest_zone_id(String contest_zone_id) {
            this.contest_zone_id = contest_zone_id;
        }

        public String getContest_organ_id() {
            return contest_organ_id;
        }

        public void setContest_organ_id(String contest_organ_id) {
            this.contest_organ_id = contest_organ_id;
        }

        public String getUser_realname() {
            return user_realname;
        }

        public void setUser_realname(String user_realname) {
            this.user_realname = user_realname;
        }

        public String getUser_in_school() {
            return user_in_school;
        }

        public void setUser_in_school(String user_in_school) {
            this.user_in_school = user_in_school;
        }

        public String getBroadcast_title() {
            return broadcast_title;
        }

        public void setBroadcast_title(String broadcast_title) {
            this.broadcast_title = broadcast_title;
        }

        public String getUser_headimg_url() {
            return user_headimg_url;
        }

        public void setUser_headimg_url(String user_headimg_url) {
            this.user_headimg_url = user_headimg_url;
        }

        public String getOpus_to_id() {
            return opus_to_id;
        }

        public void setOpus_to_id(String opus_to_id) {
            this.opus_to_id = opus_to_id;
        }

        public String getOpus_id() {
            return opus_id;
        }

        public void setOpus_id(String opus_id) {
            this.opus_id = opus_id;
        }

        public String getBeans() {
            return beans;
        }

        public void setBeans(String beans) {
            this.beans = beans;
        }

        public String getIs_reporter() {
            return is_reporter;
        }

        public void setIs_reporter(String is_reporter) {
            this.is_reporter = is_reporter;
        }

        /**
         * rank is the only int field in the entry and defaults to 0 until setRank is called, so a
         * returned 0 cannot be told apart from an unset rank.
         */
        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        private int rank;
    }
}
