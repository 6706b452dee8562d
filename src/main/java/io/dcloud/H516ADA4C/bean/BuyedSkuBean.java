/*
 * Holds errcode, have_buyed, msg and sku_id as Strings, plus one GoodBean.SkuBean, each behind a
 * plain getter and setter. The class implements no serialization interface. The SkuBean reference
 * is stored and returned as is, so a caller that modifies the returned object modifies the one
 * held here.
 */
package io.dcloud.H516ADA4C.bean;

public class BuyedSkuBean{
    private String errcode;
    private String have_buyed;
    private String msg;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getHave_buyed() {
        return have_buyed;
    }

    public void setHave_buyed(String have_buyed) {
        this.have_buyed = have_buyed;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public GoodBean.SkuBean getSku_im_info() {
        return sku_im_info;
    }

    public void setSku_im_info(GoodBean.SkuBean sku_im_info) {
        this.sku_im_info = sku_im_info;
    }

    private String sku_id;
    /**
     * sku_im_info is declared with GoodBean's nested SkuBean type. Its getter returns null until
     * setSku_im_info runs.
     */
    private GoodBean.SkuBean sku_im_info;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
