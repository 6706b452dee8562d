/*
 * Mutable record of one detail entry, made of twelve String fields covering titles, counters, ids,
 * paths, share links and organ name. Each field has a getter and setter with no checks. Its only
 * logic is toString, which concatenates most of the fields into one readable line.
 */
package io.dcloud.H516ADA4C.bean;

public class HeadLineDetailList {
    private String edu_comments;
    private String edu_subtitle;
    private String edu_title;
    /**
     * edu_hits, edu_praise and edu_comments are Strings, so any numeric use of them needs the
     * caller to parse them first.
     */
    private String edu_hits;
    private String edu_praise;
    private String edu_id;
    private String edu_path;
    private String url;
    private String organ_id;
    private String edu_share_path;
    /**
     * urlshare and edu_share_path are separate fields; setting one does not change the other.
     */
    private String urlshare;
    private String organ_name;

    public String getOrgan_name() {
        return organ_name;
    }

    public void setOrgan_name(String organ_name) {
        this.organ_name = organ_name;
    }

    public String getEdu_subtitle() {
        return edu_subtitle;
    }

    public void setEdu_subtitle(String edu_subtitle) {
        this.edu_subtitle = edu_subtitle;
    }

    public String getUrlshare() {
        return urlshare;
    }

    public void setUrlshare(String urlshare) {
        this.urlshare = urlshare;
    }

    public String getEdu_title() {
        return edu_title;
    }

    public void setEdu_title(String edu_title) {
        this.edu_title = edu_title;
    }

    public String getEdu_hits() {
        return edu_hits;
    }

    public void setEdu_hits(String edu_hits) {
        this.edu_hits = edu_hits;
    }

    public String getEdu_praise() {
        return edu_praise;
    }

    public void setEdu_praise(String edu_praise) {
        this.edu_praise = edu_praise;
    }

    public String getEdu_comments() {
        return edu_comments;
    }

    public void setEdu_comments(String edu_comments) {
        this.edu_comments = edu_comments;
    }

    public String getEdu_id() {
        return edu_id;
    }

    public void setEdu_id(String edu_id) {
        this.edu_id = edu_id;
    }

    public String getEdu_path() {
        return edu_path;
    }

    public void setEdu_path(String edu_path) {
        this.edu_path = edu_path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }

    public String getEdu_share_path() {
        return edu_share_path;
    }

    public void setEdu_share_path(String edu_share_path) {
        this.edu_share_path = edu_share_path;
    }
    /**
     * Lists ten of the twelve fields, leaving out organ_name and edu_share_path, and wraps each
     * value in single quotes. A null field prints as the word null, giving for example
     * edu_title='null'.
     */
    @Override
    public String toString() {
        // Field order in the output follows this expression, not declaration order; for example,
        // urlshare appears third.
        return "HeadLineDetailList{" +
                "edu_comments='" + edu_comments + '\'' +
                ", edu_subtitle='" + edu_subtitle + '\'' +
                ", urlshare='" + urlshare + '\'' +
                ", edu_title='" + edu_title + '\'' +
                ", edu_hits='" + edu_hits + '\'' +
                ", edu_praise='" + edu_praise + '\'' +
                ", edu_id='" + edu_id + '\'' +
                ", edu_path='" + edu_path + '\'' +
                ", url='" + url + '\'' +
                ", organ_id='" + organ_id + '\'' +
                '}';
    }
}
