/*
 * Describes one goods item for the shopping flow. It holds ids and names, several urls for detail,
 * description and sharing, an ImgBean main picture, the activity's time and place, and a list of
 * SkuBean variants. The whole object graph implements Serializable, which is why ImgBean and
 * SkuBean do too. A non-serializable field added anywhere in it would make serialization throw
 * NotSerializableException when the object is put into an Intent. Every value, including
 * coordinates and times, is a String, so callers parse it and must cope with null when a key is
 * absent.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Goods detail. Serializable: it is passed between the product, order and cashier screens.
 * Prices and counts are strings.
 */
public class GoodBean implements Serializable {

    private String goods_id;
    private String goods_name;
    /**
     * A String code whose values this class does not interpret.
     */
    private String offline_type;
    private String organ_name;
    /**
     * There are four separate url strings: detailurl, goods_desc_url, urlshare and share_pic. None
     * of them is checked or resolved here.
     */
    private String detailurl;
    private String goods_desc_url;
    private String urlshare;
    private String share_pic;
    /**
     * This is a nested ImgBean, not a plain url, so the picture is reached as
     * getImg().getImg_url(). Guard against getImg() returning null when the key is absent.
     */
    private ImgBean img;
    /**
     * Start and end times are text, so comparing them with each other or with the clock needs
     * parsing first.
     */
    private String activity_start_time;
    private String activity_end_time;
    private String activity_address;
    /**
     * Longitude and latitude are strings. Double.parseDouble throws NullPointerException on null
     * and NumberFormatException on non-numeric text, so check them before using them on a map.
     */
    private String activity_longitude;
    private String activity_latitude;
    private String publish_end_time;
    private String teacher_phone;
    /**
     * One goods item can carry several skus. Choosing one is left to the caller, and the list may
     * be null or empty.
     */
    private List<SkuBean> sku;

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

    public String getOffline_type() {
        return offline_type;
    }

    public void setOffline_type(String offline_type) {
        this.offline_type = offline_type;
    }

    public String getOrgan_name() {
        return organ_name;
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getGoods_desc_url() {
        return goods_desc_url;
    }

    public void setGoods_desc_url(String goods_desc_url) {
        this.goods_desc_url = goods_desc_url;
    }

    public String getUrlshare() {
        return urlshare;
    }

    public void setUrlshare(String urlshare) {
        this.urlshare = urlshare;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public ImgBean getImg() {
        return img;
    }

    public void setImg(ImgBean img) {
        this.img = img;
    }

    public String getActivity_start_time() {
        return activity_start_time;
    }

    public void setActivity_start_time(String activity_start_time) {
        this.activity_start_time = activity_start_time;
    }

    public String getActivity_end_time() {
        return activity_end_time;
    }

    public void setActivity_end_time(String activity_end_time) {
        this.activity_end_time = activity_end_time;
    }

    public String getActivity_address() {
        return activity_address;
    }

    public void setActivity_address(String activity_address) {
        this.activity_address = activity_address;
    }

    public String getActivity_longitude() {
        return activity_longitude;
    }

    public void setActivity_longitude(String activity_longitude) {
        this.activity_longitude = activity_longitude;
    }

    public String getActivity_latitude() {
        return activity_latitude;
    }

    public void setActivity_latitude(String activity_latitude) {
        this.activity_latitude = activity_latitude;
    }

    public String getPublish_end_time() {
        return publish_end_time;
    }

    public void setPublish_end_time(String publish_end_time) {
        this.publish_end_time = publish_end_time;
    }

    public String getTeacher_phone() {
        return teacher_phone;
    }

    public void setTeacher_phone(String teacher_phone) {
        this.teacher_phone = teacher_phone;
    }

    public List<SkuBean> getSku() {
        return sku;
    }

    public void setSku(List<SkuBean> sku) {
        this.sku = sku;
    }

    /**
     * The main picture of the goods.
     */
    public static class ImgBean implements Serializable {

        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * One sku: its price type (0 cash, 1 equity card, 2 free), prices, stock and the IM group it opens.
     */
    public static class SkuBean implements Serializable {

        private String sku_id;
        /**
         * A String, so the 0, 1 and 2 cases from the class comment are compared as "0", "1" and
         * "2".
         */
        private String price_type;
        /**
         * There are two prices. Which one applies for a given price_type is decided outside this
         * class.
         */
        private String high_retail_price;
        private String xjz_retail_price;
        /**
         * Stock and sold counts are text. Compare them only after parsing, because as strings "9"
         * is greater than "12".
         */
        private String sale_stock_num;
        private String sale_out_num;
        /**
         * group_type and im_id give the type and id of the IM group named in the class comment.
         */
        private String group_type;
        private String im_id;

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public String getPrice_type() {
            return price_type;
        }

        public void setPrice_type(String price_type) {
            this.price_type = price_type;
        }

        public String getHigh_retail_price() {
            return high_retail_price;
        }

        public void setHigh_retail_price(String high_retail_price) {
            this.high_retail_price = high_retail_price;
        }

        public String getXjz_retail_price() {
            return xjz_retail_price;
        }

        public void setXjz_retail_price(String xjz_retail_price) {
            this.xjz_retail_price = xjz_retail_price;
        }

        public String getSale_stock_num() {
            return sale_stock_num;
        }

        public void setSale_stock_num(String sale_stock_num) {
            this.sale_stock_num = sale_stock_num;
        }

        public String getSale_out_num() {
            return sale_out_num;
        }

        public void setSale_out_num(String sale_out_num) {
            this.sale_out_num = sale_out_num;
        }

        public String getGroup_type() {
            return group_type;
        }

        public void setGroup_type(String group_type) {
            this.group_type = group_type;
        }

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
        }
    }
}
