/*
 * Carries one order row (goods, prices, statuses, activity times, ids and an image) and can be
 * passed between Android components as a Parcelable. writeToParcel writes twenty values in a fixed
 * order: nineteen strings and the img parcelable. The protected Parcel constructor reads them back
 * in exactly that order, and CREATOR hands incoming parcels to that constructor. A field added to
 * one of the two methods must be added to the other at the same position, or every later value
 * lands in the wrong field. toString lists the fields from goods_name through order_no.
 */
package io.dcloud.H516ADA4C.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyOrderList implements Parcelable {
    private String goods_name;

    /**
     * Nested Parcelable data, written with writeParcelable and read back with MyOrderListImg's
     * class loader.
     */
    private MyOrderListImg img;

    private String refund_status;

    private String activity_end_time;

    private String create_time;

    private String goods_id;

    private String activity_start_time;

    private String buyer_id;

    private String offline_type;

    private String order_status;

    private String pay_status;

    /**
     * real_sale_price and normal_sale_price are text, so sums or comparisons need parsing; plain
     * string comparison would put "100" before "20".
     */
    private String real_sale_price;

    private String goods_price_type;

    /**
     * A count held as a String; parse it before arithmetic and expect null if it was never set.
     */
    private String actual_equity_times;

    private String normal_sale_price;

    private String order_id;

    private String status;

    private String order_no;

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public MyOrderListImg getImg() {
        return img;
    }

    public void setImg(MyOrderListImg img) {
        this.img = img;
    }

    public String getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(String refund_status) {
        this.refund_status = refund_status;
    }

    public String getActivity_end_time() {
        return activity_end_time;
    }

    public void setActivity_end_time(String activity_end_time) {
        this.activity_end_time = activity_end_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getActivity_start_time() {
        return activity_start_time;
    }

    public void setActivity_start_time(String activity_start_time) {
        this.activity_start_time = activity_start_time;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getOffline_type() {
        return offline_type;
    }

    public void setOffline_type(String offline_type) {
        this.offline_type = offline_type;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getReal_sale_price() {
        return real_sale_price;
    }

    public void setReal_sale_price(String real_sale_price) {
        this.real_sale_price = real_sale_price;
    }

    public String getGoods_price_type() {
        return goods_price_type;
    }

    public void setGoods_price_type(String goods_price_type) {
        this.goods_price_type = goods_price_type;
    }

    public String getActual_equity_times() {
        return actual_equity_times;
    }

    public void setActual_equity_times(String actual_equity_times) {
        this.actual_equity_times = actual_equity_times;
    }

    public String getNormal_sale_price() {
        return normal_sale_price;
    }

    public void setNormal_sale_price(String normal_sale_price) {
        this.normal_sale_price = normal_sale_price;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    /**
     * Declared after its accessors, but it is still written to and read from the parcel, just
     * before pay_way.
     */
    private String sku_id;

    /**
     * Returns the same CREATOR instance. Android's unparceling looks up the public static CREATOR
     * field itself, not this method.
     */
    public static Creator<MyOrderList> getCREATOR() {
        return CREATOR;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }

    /**
     * Written by writeToParcel and read by the parcel constructor as the last field, so it is
     * carried across a parcel round trip.
     */
    private String  pay_way;
    /**
     * Reads values by position, because a Parcel carries no field names; each read advances the
     * position. The sequence and types must therefore mirror writeToParcel exactly. Being
     * protected, the constructor is reached from outside the package through CREATOR.
     */
    protected MyOrderList(Parcel in) {
        goods_name = in.readString();
        // MyOrderListImg's class loader lets the parcel instantiate that class. A null img written
        // by writeParcelable reads back as null.
        img = in.readParcelable(MyOrderListImg.class.getClassLoader());
        refund_status = in.readString();
        activity_end_time = in.readString();
        create_time = in.readString();
        goods_id = in.readString();
        activity_start_time = in.readString();
        buyer_id = in.readString();
        offline_type = in.readString();
        order_status = in.readString();
        pay_status = in.readString();
        real_sale_price = in.readString();
        goods_price_type = in.readString();
        actual_equity_times = in.readString();
        normal_sale_price = in.readString();
        order_id = in.readString();
        status = in.readString();
        order_no = in.readString();
        sku_id = in.readString();
        pay_way = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor. newArray only allocates an array of
     * the requested size, with every slot null.
     */
    public static final Creator<MyOrderList> CREATOR = new Creator<MyOrderList>() {
        @Override
        public MyOrderList createFromParcel(Parcel in) {
            return new MyOrderList(in);
        }

        @Override
        public MyOrderList[] newArray(int size) {
            return new MyOrderList[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcelled form holds no special contents such as file
        // descriptors.
        return 0;
    }

    /**
     * The order of writes here defines the layout that the Parcel constructor expects. flags are
     * used only for the nested img write, and the string writes ignore them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_name);
        dest.writeParcelable(img, flags);
        dest.writeString(refund_status);
        dest.writeString(activity_end_time);
        dest.writeString(create_time);
        dest.writeString(goods_id);
        dest.writeString(activity_start_time);
        dest.writeString(buyer_id);
        dest.writeString(offline_type);
        dest.writeString(order_status);
        dest.writeString(pay_status);
        dest.writeString(real_sale_price);
        dest.writeString(goods_price_type);
        dest.writeString(actual_equity_times);
        dest.writeString(normal_sale_price);
        dest.writeString(order_id);
        dest.writeString(status);
        dest.writeString(order_no);
        dest.writeString(sku_id);
        dest.writeString(pay_way);
    }


    @Override
    public String toString() {
        // Builds a readable dump for logging. It has no effect on parcelling.
        return "MyOrderList{" +
                "goods_name='" + goods_name + '\'' +
                ", img=" + img +
                ", refund_status='" + refund_status + '\'' +
                ", activity_end_time='" + activity_end_time + '\'' +
                ", create_time='" + create_time + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", activity_start_time='" + activity_start_time + '\'' +
                ", buyer_id='" + buyer_id + '\'' +
                ", offline_type='" + offline_type + '\'' +
                ", order_status='" + order_status + '\'' +
                ", pay_status='" + pay_status + '\'' +
                ", real_sale_price='" + real_sale_price + '\'' +
                ", goods_price_type='" + goods_price_type + '\'' +
                ", actual_equity_times='" + actual_equity_times + '\'' +
                ", normal_sale_price='" + normal_sale_price + '\'' +
                ", order_id='" + order_id + '\'' +
                ", status='" + status + '\'' +
                ", order_no='" + order_no + '\'' +
                '}';
    }
}
