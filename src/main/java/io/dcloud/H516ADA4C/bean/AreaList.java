/*
 * Holds seven String values in a Parcelable, so an instance can be written into an Android Parcel
 * and rebuilt from it. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is the object the platform uses to call
 * that constructor. The getters and setters read and write the fields directly, without checks.
 */
package io.dcloud.H516ADA4C.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaList implements Parcelable {
    private String area_name;
    private String area_organ_id;
    private String area_pinyin;
    private String area_simple_code;
    private String area_id;
    private String organ_name;
    private String sortLetters;

    /**
     * Reads the strings in exactly the order writeToParcel writes them: area_name, area_organ_id,
     * area_pinyin, area_simple_code, area_id, organ_name, sortLetters. Parcel values are
     * positional, so adding or reordering a field here without the same change there shifts every
     * later value into the wrong field. This is the only constructor, so every instance starts
     * from a Parcel.
     */
    protected AreaList(Parcel in) {
        area_name = in.readString();
        area_organ_id = in.readString();
        area_pinyin = in.readString();
        area_simple_code = in.readString();
        area_id = in.readString();
        organ_name = in.readString();
        sortLetters = in.readString();
    }

    public String getOrgan_name() {
        return organ_name;
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_organ_id() {
        return area_organ_id;
    }

    public void setArea_organ_id(String area_organ_id) {
        this.area_organ_id = area_organ_id;
    }

    public String getArea_pinyin() {
        return area_pinyin;
    }

    public void setArea_pinyin(String area_pinyin) {
        this.area_pinyin = area_pinyin;
    }

    public String getArea_simple_code() {
        return area_simple_code;
    }

    public void setArea_simple_code(String area_simple_code) {
        this.area_simple_code = area_simple_code;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The Parcelable contract requires this static final field. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the given size filled with nulls.
     */
    public static final Creator<AreaList> CREATOR = new Creator<AreaList>() {
        @Override
        public AreaList createFromParcel(Parcel in) {
            return new AreaList(in);
        }

        @Override
        public AreaList[] newArray(int size) {
            return new AreaList[size];
        }
    };

    /**
     * Returns the same shared CREATOR instance, not a new one.
     */
    public static Parcelable.Creator<AreaList> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returns 0 to mark that the contents hold no file descriptors; only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeString(area_name);
        parcel.writeString(area_organ_id);
        parcel.writeString(area_pinyin);
        parcel.writeString(area_simple_code);
        parcel.writeString(area_id);
        parcel.writeString(organ_name);
        parcel.writeString(sortLetters);
    }

}
