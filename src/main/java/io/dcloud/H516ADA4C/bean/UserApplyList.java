/*
 * Holds one saved contact's id, name, phone and default flag as strings, and carries it between
 * screens through Android's Parcel mechanism. writeToParcel writes the four fields in a fixed
 * order. CREATOR rebuilds an instance through the protected parcel constructor, which reads them
 * back in that same order.
 */
package io.dcloud.H516ADA4C.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact (applicant) saved by the user, passed between screens as a Parcelable. is_default is
 * "1" for the default contact. The parcel constructor reads the fields in the order writeToParcel
 * writes them; both must change together.
 */
public class UserApplyList implements Parcelable {

    private String apply_id;
    private String apply_name;
    private String apply_phone;
    private String is_default;

    /**
     * Reads the four strings by position. A field written as null by writeString comes back as
     * null and does not shift the fields after it.
     */
    protected UserApplyList(Parcel in) {
        apply_id = in.readString();
        apply_name = in.readString();
        apply_phone = in.readString();
        is_default = in.readString();
    }

    public String getApply_id() {
        return apply_id;
    }

    public void setApply_id(String apply_id) {
        this.apply_id = apply_id;
    }

    public String getApply_name() {
        return apply_name;
    }

    public void setApply_name(String apply_name) {
        this.apply_name = apply_name;
    }

    public String getApply_phone() {
        return apply_phone;
    }

    public void setApply_phone(String apply_phone) {
        this.apply_phone = apply_phone;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * Parcelable needs this field. Android uses it to rebuild single instances and arrays when the
     * object is read back, for example from an Intent extra.
     */
    public static final Creator<UserApplyList> CREATOR = new Creator<UserApplyList>() {
        @Override
        public UserApplyList createFromParcel(Parcel in) {
            return new UserApplyList(in);
        }

        @Override
        public UserApplyList[] newArray(int size) {
            return new UserApplyList[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apply_id);
        dest.writeString(apply_name);
        dest.writeString(apply_phone);
        dest.writeString(is_default);
    }
}
