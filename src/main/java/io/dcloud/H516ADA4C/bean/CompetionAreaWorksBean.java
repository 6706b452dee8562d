/*
 * Serializable page of results: an int errcode, an int size, an int page and a List of nested
 * CompetionPerWorkBean entries. The outer object only stores these values. size and page are never
 * checked against the list, so size need not equal lists.size().
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;
import java.util.List;

public class CompetionAreaWorksBean implements Serializable {
    /**
     * Here errcode is an int defaulting to 0, while the other beans keep errcode as a String. A
     * check written for one type does not carry over, and 0 cannot be told apart from a value
     * never set.
     */
    private int errcode;
    private int size;
    private int page;
    /**
     * The declared type List is not itself Serializable. Serializing the outer object succeeds
     * only if the concrete list passed to setLists is Serializable, as ArrayList is, and holds
     * entries that are too.
     */
    private List<CompetionPerWorkBean> lists;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<CompetionPerWorkBean> getLists() {
        return lists;
    }

    public void setLists(List<CompetionPerWorkBean> lists) {
        this.lists = lists;
    }

    /**
     * Static nested class, so it can be built without an outer instance. It is Serializable,
     * like the outer class. Java serialization of an outer object with a non-null lists
     * holding these entries includes them.
     */
    public static class CompetionPerWorkBean implements Serializable {
        private String beans;
        private String broadcast_title;
        private String is_reporter;
        /**
         * rank is a String in each entry, unlike the int rank in BroadcastBean, so ordering by it
         * needs parsing: "10" sorts before "9" as text.
         */
        private String rank;
        private String user_headimg_url;
        private String user_in_school;
        private String user_realname;

        public String getBeans() {
            return beans;
        }

        public void setBeans(String beans) {
            this.beans = beans;
        }

        public String getBroadcast_title() {
            return broadcast_title;
        }

        public void setBroadcast_title(String broadcast_title) {
            this.broadcast_title = broadcast_title;
        }

        public String getIs_reporter() {
            return is_reporter;
        }

        public void setIs_reporter(String is_reporter) {
            this.is_reporter = is_reporter;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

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
    }
}
