/*
 * Extends BroadcastListReply with one statistic_info object. errcode and the broadcast list come
 * from the parent, and the ranking data sits in the nested holder.
 */
package io.dcloud.H516ADA4C.bean;

/**
 * Broadcast ranking page: the broadcasts plus the user's own rank and broadcast count.
 * rank and broadcast_times are strings.
 */
public class BroadcastPersonalRankBean extends BroadcastListReply {

    private StatisticInfoBean statistic_info;

    public StatisticInfoBean getStatistic_info() {
        return statistic_info;
    }

    public void setStatistic_info(StatisticInfoBean statistic_info) {
        this.statistic_info = statistic_info;
    }

    /**
     * The user's rank and how many broadcasts they published.
     */
    public static class StatisticInfoBean {

        /**
         * Both values are text, so parse them before comparing or sorting, because as strings "10"
         * sorts before "9".
         */
        private String rank;
        private String broadcast_times;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getBroadcast_times() {
            return broadcast_times;
        }

        public void setBroadcast_times(String broadcast_times) {
            this.broadcast_times = broadcast_times;
        }
    }
}
