/*
 * Parcelable holder of three Strings: publish_organ_id, organ_name and sortLetters. They are
 * written to and read from a Parcel in that fixed order. The Parcel constructor is the only
 * constructor, so instances come through CREATOR or a subclass, and the setters then change fields
 * in place.
 */
package io.dcloud.H516ADA4C.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CompetionArea implements Parcelable {
    private String publish_organ_id;
    private String organ_name;
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The reading order must match writeToParcel exactly, because Parcel values carry no names.
     * Swapping the first two reads would put the organ_name value into publish_organ_id.
     */
    protected CompetionArea(Parcel in) {
        publish_organ_id = in.readString();
        organ_name = in.readString();
        sortLetters = in.readString();
    }

    public String getPublish_organ_id() {
        return publish_organ_id;
    }

    public void setPublish_organ_id(String publish_organ_id) {
        this.publish_organ_id = publish_organ_id;
    }

    public String getOrgan_name() {
        return organ_name;
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array of the given length filled with nulls.
     */
    public static final Creator<CompetionArea> CREATOR = new Creator<CompetionArea>() {
        @Override
        public CompetionArea createFromParcel(Parcel in) {
            return new CompetionArea(in);
        }

        @Override
        public CompetionArea[] newArray(int size) {
            return new CompetionArea[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored. The same three strings are written in constructor order each
        // time.
        dest.writeString(publish_organ_id);
        dest.writeString(organ_name);
        dest.writeString(sortLetters);
    }
}
