/*
 * Wraps a list of activity goods as errcode plus a list of ProleList entries. Each entry is a flat
 * set of String fields and one list of label strings. The nested class is static, so entries exist
 * without an enclosing ParlorBean. No value is parsed or checked here: prices, counts, times and
 * status stay text and are null when their key is absent.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

/**
 * A list of activity goods (parlor, lessons, member activities).
 */
public class ParlorBean {

    private String errcode;
    private List<ProleList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<ProleList> getList() {
        return list;
    }

    public void setList(List<ProleList> list) {
        this.list = list;
    }

    /**
     * One activity goods entry. Prices, counts and status are strings; goods_labels are its tag texts.
     */
    public static class ProleList {

        private String goods_id;
        private String goods_name;
        private String major_img;
        /**
         * offline_type and offline_start_time are text. The start time needs parsing before it can
         * be compared with the clock or with another entry.
         */
        private String offline_type;
        private String offline_start_time;
        /**
         * price, price_type and xjz_price are three separate strings. Nothing in this class links
         * price_type to either price, so a caller must read them together.
         */
        private String price;
        private String price_type;
        private String xjz_price;
        /**
         * limit_xjz and equity_times are numbers kept as text. Parse them before arithmetic or
         * comparison, because as strings "10" sorts before "9".
         */
        private String limit_xjz;
        private String equity_times;
        /**
         * sale_out_num and status are text too. Compare status as a string, and parse sale_out_num
         * before showing a total or sorting by it.
         */
        private String sale_out_num;
        private String status;
        /**
         * These are the tag texts in order. The list may be null or empty, so check for null
         * before iterating over it.
         */
        private List<String> goods_labels;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getMajor_img() {
            return major_img;
        }

        public void setMajor_img(String major_img) {
            this.major_img = major_img;
        }

        public String getOffline_type() {
            return offline_type;
        }

        public void setOffline_type(String offline_type) {
            this.offline_type = offline_type;
        }

        public String getOffline_start_time() {
            return offline_start_time;
        }

        public void setOffline_start_time(String offline_start_time) {
            this.offline_start_time = offline_start_time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice_type() {
            return price_type;
        }

        public void setPrice_type(String price_type) {
            this.price_type = price_type;
        }

        public String getXjz_price() {
            return xjz_price;
        }

        public void setXjz_price(String xjz_price) {
            this.xjz_price = xjz_price;
        }

        public String getLimit_xjz() {
            return limit_xjz;
        }

        public void setLimit_xjz(String limit_xjz) {
            this.limit_xjz = limit_xjz;
        }

        public String getEquity_times() {
            return equity_times;
        }

        public void setEquity_times(String equity_times) {
            this.equity_times = equity_times;
        }

        public String getSale_out_num() {
            return sale_out_num;
        }

        public void setSale_out_num(String sale_out_num) {
            this.sale_out_num = sale_out_num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<String> getGoods_labels() {
            return goods_labels;
        }

        public void setGoods_labels(List<String> goods_labels) {
            this.goods_labels = goods_labels;
        }
    }
}
