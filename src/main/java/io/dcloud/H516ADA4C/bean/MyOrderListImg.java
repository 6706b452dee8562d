/*
 * Holds one picture url as a Parcelable. writeToParcel writes img_url as a single string, and the
 * Parcel constructor reads it back from the same position. Any added field must be written and
 * read in the same order in both places.
 */
package io.dcloud.H516ADA4C.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture of an order's goods. Parcelable because MyOrderList, which holds it, is parcelled.
 */
public class MyOrderListImg implements Parcelable {

    private String img_url;

    /**
     * This is the only constructor and it is protected, so outside code gets instances through
     * CREATOR from a Parcel.
     */
    protected MyOrderListImg(Parcel in) {
        img_url = in.readString();
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public static final Creator<MyOrderListImg> CREATOR = new Creator<MyOrderListImg>() {
        @Override
        public MyOrderListImg createFromParcel(Parcel in) {
            return new MyOrderListImg(in);
        }

        @Override
        public MyOrderListImg[] newArray(int size) {
            return new MyOrderListImg[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_url);
    }
}
