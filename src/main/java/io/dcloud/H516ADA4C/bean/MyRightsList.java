/*
 * Holds one equity card record: its id and name, an organ_id, start and end times, total, used and
 * remaining times, a times_infinite value and a url. All of them are Strings with plain getters
 * and setters. The class computes nothing; in particular it never derives the remaining count from
 * total and used, so the three counts are only as consistent as whatever set them.
 */
package io.dcloud.H516ADA4C.bean;

public class MyRightsList {

    /**
     * Stored as text and not consulted by any method here.
     */
    private String times_infinite;
    private String organ_id;
    private String equity_start_time;
    /**
     * The three times fields are text. Parse them before arithmetic and expect null when a setter
     * never ran.
     */
    private String equity_times_total;
    private String equity_times_use;
    private String equity_times_remain;
    /**
     * End time is plain text. No ordering against equity_start_time is checked here.
     */
    private String equity_end_time;
    private String equity_card_id;
    private String equity_card_name;
    private String url;

    public String getTimes_infinite() {
        return times_infinite;
    }

    public void setTimes_infinite(String times_infinite) {
        this.times_infinite = times_infinite;
    }

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }

    public String getEquity_start_time() {
        return equity_start_time;
    }

    public void setEquity_start_time(String equity_start_time) {
        this.equity_start_time = equity_start_time;
    }

    public String getEquity_times_total() {
        return equity_times_total;
    }

    public void setEquity_times_total(String equity_times_total) {
        this.equity_times_total = equity_times_total;
    }

    public String getEquity_times_use() {
        return equity_times_use;
    }

    public void setEquity_times_use(String equity_times_use) {
        this.equity_times_use = equity_times_use;
    }

    public String getEquity_times_remain() {
        return equity_times_remain;
    }

    public void setEquity_times_remain(String equity_times_remain) {
        this.equity_times_remain = equity_times_remain;
    }

    public String getEquity_end_time() {
        return equity_end_time;
    }

    public void setEquity_end_time(String equity_end_time) {
        this.equity_end_time = equity_end_time;
    }

    public String getEquity_card_id() {
        return equity_card_id;
    }

    public void setEquity_card_id(String equity_card_id) {
        this.equity_card_id = equity_card_id;
    }

    public String getEquity_card_name() {
        return equity_card_name;
    }

    public void setEquity_card_name(String equity_card_name) {
        this.equity_card_name = equity_card_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
