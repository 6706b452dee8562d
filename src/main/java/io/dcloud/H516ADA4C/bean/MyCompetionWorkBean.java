/*
 * Holds an errcode, a total_uploaded value and a list of CompetionWorkBean entries. Each entry
 * describes one opus with its title, two ids, beans, gap, rank and an int beans_dist. Both the
 * outer and the nested class implement Serializable. The nested one must, because serializing the
 * outer object also serializes every element of the list.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;
import java.util.List;

public class MyCompetionWorkBean implements Serializable {

    private String errcode;
    /**
     * Stored as text, so callers parse it before any arithmetic.
     */
    private String total_uploaded;

    public String getErrcode() {
        return errcode;
    }

    public String getTotal_uploaded() {
        return total_uploaded;
    }

    public void setTotal_uploaded(String total_uploaded) {
        this.total_uploaded = total_uploaded;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    private List<CompetionWorkBean> lists;

    public List<CompetionWorkBean> getLists() {
        return lists;
    }

    public void setLists(List<CompetionWorkBean> lists) {
        this.lists = lists;
    }

    public static class CompetionWorkBean implements Serializable{
        private String opus_title;
        private String beans;
        private String gap;

        public int getBeans_dist() {
            return beans_dist;
        }

        public void setBeans_dist(int beans_dist) {
            this.beans_dist = beans_dist;
        }

        /**
         * The only int field in the nested class: when unset it reads 0, while the String fields
         * read null.
         */
        private int beans_dist;

        public String getOpus_to_id() {
            return opus_to_id;
        }

        public void setOpus_to_id(String opus_to_id) {
            this.opus_to_id = opus_to_id;
        }

        /**
         * opus_to_id and opus_id are separate values; the class does not relate them.
         */
        private String opus_to_id;

        public String getOpus_id() {
            return opus_id;
        }

        public void setOpus_id(String opus_id) {
            this.opus_id = opus_id;
        }

        private String opus_id;
        /**
         * A String, so sorting by it compares text and puts "10" before "9" unless the values are
         * parsed first.
         */
        private String rank;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getOpus_title() {
            return opus_title;
        }

        public void setOpus_title(String opus_title) {
            this.opus_title = opus_title;
        }

        public String getBeans() {
            return beans;
        }

        public void setBeans(String beans) {
            this.beans = beans;
        }

        public String getGap() {
            return gap;
        }

        public void setGap(String gap) {
            this.gap = gap;
        }
    }
}
