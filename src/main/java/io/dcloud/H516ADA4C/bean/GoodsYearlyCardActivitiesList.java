package io.dcloud.H516ADA4C.bean;

/**
 * One yearly-card activity goods entry.
 */
public class GoodsYearlyCardActivitiesList {

    private String goods_id;
    private String goods_name;
    private String sale_out_num;
    private String sale_stock_num;
    private String tag;
    private String offline_type;
    private String goods_abstract;
    private String status;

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

    public String getSale_out_num() {
        return sale_out_num;
    }

    public void setSale_out_num(String sale_out_num) {
        this.sale_out_num = sale_out_num;
    }

    public String getSale_stock_num() {
        return sale_stock_num;
    }

    public void setSale_stock_num(String sale_stock_num) {
        this.sale_stock_num = sale_stock_num;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOffline_type() {
        return offline_type;
    }

    public void setOffline_type(String offline_type) {
        this.offline_type = offline_type;
    }

    public String getGoods_abstract() {
        return goods_abstract;
    }

    public void setGoods_abstract(String goods_abstract) {
        this.goods_abstract = goods_abstract;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
