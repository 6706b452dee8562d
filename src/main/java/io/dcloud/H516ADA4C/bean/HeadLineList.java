/*
 * Parcelable record of one headline entry holding thirteen String fields, so instances can be
 * written into and rebuilt from an Android Parcel. writeToParcel writes the fields one by one. The
 * protected Parcel constructor, reached through CREATOR, reads them back in exactly the same
 * sequence. Both sides must change together whenever a field is added, removed or reordered. Apart
 * from that pairing, the class is plain getters and setters.
 */
package io.dcloud.H516ADA4C.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HeadLineList implements Parcelable {

    private String edu_subtitle;
    private String edu_title;
    private String edu_id;
    private String organ_id;
    private String url;
    private String edu_path;
    private String urlshare;
    /**
     * edu_hits is declared eighth but is written and read last in the Parcel; Parcel order is set
     * by writeToParcel and the constructor, not by declaration order.
     */
    private String edu_hits;
    private String edu_praise;
    private String edu_source;
    private String create_time;
    private String edu_comments;
    private String txt;
    public String getEdu_hits() {
        return edu_hits;
    }

    public void setEdu_hits(String edu_hits) {
        this.edu_hits = edu_hits;
    }

    public String getEdu_source() {
        return edu_source;
    }

    public void setEdu_source(String edu_source) {
        this.edu_source = edu_source;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public String getEdu_comments() {
        return edu_comments;
    }

    public void setEdu_comments(String edu_comments) {
        this.edu_comments = edu_comments;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Reads the Parcel sequentially, so each readString must line up with the matching writeString
     * in writeToParcel. A swap would silently put values into the wrong fields, and an extra or
     * missing read shifts every later field. Declaring this constructor also removes the implicit
     * no-argument constructor.
     */
    protected HeadLineList(Parcel in) {
        edu_subtitle = in.readString();
        edu_title = in.readString();
        edu_id = in.readString();
        organ_id = in.readString();
        url = in.readString();
        edu_path = in.readString();
        urlshare = in.readString();
        edu_praise = in.readString();
        edu_source =in.readString();
        create_time = in.readString();
        edu_comments = in.readString();
        txt = in.readString();
        // Read last to match edu_hits being written last.
        edu_hits = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
     * given length filled with nulls.
     */
    public static final Creator<HeadLineList> CREATOR = new Creator<HeadLineList>() {
        @Override
        public HeadLineList createFromParcel(Parcel in) {
            return new HeadLineList(in);
        }

        @Override
        public HeadLineList[] newArray(int size) {
            return new HeadLineList[size];
        }
    };

    /**
     * Static accessor returning the same shared CREATOR instance.
     */
    public static Creator<HeadLineList> getCREATOR() {
        return CREATOR;
    }

    public String getEdu_path() {
        return edu_path;
    }

    public void setEdu_path(String edu_path) {
        this.edu_path = edu_path;
    }


    public String getEdu_subtitle() {
        return edu_subtitle;
    }

    public void setEdu_subtitle(String edu_subtitle) {
        this.edu_subtitle = edu_subtitle;
    }

    public String getEdu_title() {
        return edu_title;
    }

    public void setEdu_title(String edu_title) {
        this.edu_title = edu_title;
    }

    public String getEdu_id() {
        return edu_id;
    }

    public void setEdu_id(String edu_id) {
        this.edu_id = edu_id;
    }

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlshare() {
        return urlshare;
    }

    public void setUrlshare(String urlshare) {
        this.urlshare = urlshare;
    }

    public String getEdu_praise() {
        return edu_praise;
    }

    public void setEdu_praise(String edu_praise) {
        this.edu_praise = edu_praise;
    }

    /**
     * Returns 0 because no field is a file descriptor; this flag only matters for Parcels that
     * carry one.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored. Every field goes through writeString, which also accepts
     * null values, so unset fields round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // same order as the Parcel constructor reads
        parcel.writeString(edu_subtitle);
        parcel.writeString(edu_title);
        parcel.writeString(edu_id);
        parcel.writeString(organ_id);
        parcel.writeString(url);
        parcel.writeString(edu_path);
        parcel.writeString(urlshare);
        parcel.writeString(edu_praise);
        parcel.writeString(edu_source);
        parcel.writeString(create_time);
        parcel.writeString(edu_comments);
        parcel.writeString(txt);
        parcel.writeString(edu_hits);
    }
}
