/*
 * Extends BroadcastListReply with one StatisticBean. errcode and the broadcast list come from the
 * parent, and only the counts are added here.
 */
package io.dcloud.H516ADA4C.bean;

/**
 * The user's own broadcasts and how many were published and made public.
 * The counts are strings.
 */
public class MineBroadCastBean extends BroadcastListReply {

    private StatisticBean statistic;

    public StatisticBean getStatistic() {
        return statistic;
    }

    public void setStatistic(StatisticBean statistic) {
        this.statistic = statistic;
    }

    /**
     * Broadcast counts of the user.
     */
    public static class StatisticBean {

        /**
         * Both counts are text. To show a share such as "3" of "10" made public, parse both and
         * guard against a total of zero before dividing.
         */
        private String broadcast_times;
        private String broadcast_public_times;

        public String getBroadcast_times() {
            return broadcast_times;
        }

        public void setBroadcast_times(String broadcast_times) {
            this.broadcast_times = broadcast_times;
        }

        public String getBroadcast_public_times() {
            return broadcast_public_times;
        }

        public void setBroadcast_public_times(String broadcast_public_times) {
            this.broadcast_public_times = broadcast_public_times;
        }
    }
}
