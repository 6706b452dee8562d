/*
 * Plain data holder for a user's profile: account ids, personal details, school and grade,
 * guardian contact and push registration data. Each field has a getter and setter with no checks
 * or conversion. The class and its nested JpushBean implement Serializable, so the whole object
 * graph can be written out in one step, for example as an Intent extra. Every object stored in
 * these fields must itself be serializable for that to keep working.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's profile as returned by the user info call (the whole reply).
 * Serializable: it is passed to the profile screen. remain_modify_times is how many more times
 * the key child fields may be changed.
 */
public class UserInfo implements Serializable {

    /**
     * Ids, status and sex are kept as strings, exactly as set. Nothing here parses or validates
     * them.
     */
    private String user_id;
    private String phone;
    private String status;
    private String organ_id;
    private String user_nick_name;
    private String user_realname;
    private String user_sex;
    private String user_birthday;
    private String user_headimg_url;
    /**
     * idcard and reporter_no are free strings, and no format is enforced when they are set.
     */
    private String idcard;
    private String reporter_no;
    /**
     * This is the only primitive field. A fresh instance holds 0 here while every String field
     * starts as null, so a missing count cannot be told apart from zero.
     */
    private int remain_modify_times;
    /**
     * School and grade each come as a display name plus a separate id. The setters are
     * independent, so changing one without the other leaves the pair inconsistent.
     */
    private String user_in_school;
    private String user_in_school_id;
    private String user_in_grade;
    private String user_in_grade_id;
    private String user_hobby;
    private String user_guardian_name;
    private String user_guardian_phone;
    private String user_home_address;
    /**
     * Nested object rather than flat fields. It may be null, so callers must check getJpush()
     * before reading tags or alias.
     */
    private JpushBean jpush;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public void setUser_realname(String user_realname) {
        this.user_realname = user_realname;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_headimg_url() {
        return user_headimg_url;
    }

    public void setUser_headimg_url(String user_headimg_url) {
        this.user_headimg_url = user_headimg_url;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getReporter_no() {
        return reporter_no;
    }

    public void setReporter_no(String reporter_no) {
        this.reporter_no = reporter_no;
    }

    public int getRemain_modify_times() {
        return remain_modify_times;
    }

    /**
     * Stores the value as given, with no range check, so a negative count is kept as well.
     */
    public void setRemain_modify_times(int remain_modify_times) {
        this.remain_modify_times = remain_modify_times;
    }

    public String getUser_in_school() {
        return user_in_school;
    }

    public void setUser_in_school(String user_in_school) {
        this.user_in_school = user_in_school;
    }

    public String getUser_in_school_id() {
        return user_in_school_id;
    }

    public void setUser_in_school_id(String user_in_school_id) {
        this.user_in_school_id = user_in_school_id;
    }

    public String getUser_in_grade() {
        return user_in_grade;
    }

    public void setUser_in_grade(String user_in_grade) {
        this.user_in_grade = user_in_grade;
    }

    public String getUser_in_grade_id() {
        return user_in_grade_id;
    }

    public void setUser_in_grade_id(String user_in_grade_id) {
        this.user_in_grade_id = user_in_grade_id;
    }

    public String getUser_hobby() {
        return user_hobby;
    }

    public void setUser_hobby(String user_hobby) {
        this.user_hobby = user_hobby;
    }

    public String getUser_guardian_name() {
        return user_guardian_name;
    }

    public void setUser_guardian_name(String user_guardian_name) {
        this.user_guardian_name = user_guardian_name;
    }

    public String getUser_guardian_phone() {
        return user_guardian_phone;
    }

    public void setUser_guardian_phone(String user_guardian_phone) {
        this.user_guardian_phone = user_guardian_phone;
    }

    public String getUser_home_address() {
        return user_home_address;
    }

    public void setUser_home_address(String user_home_address) {
        this.user_home_address = user_home_address;
    }

    public JpushBean getJpush() {
        return jpush;
    }

    public void setJpush(JpushBean jpush) {
        this.jpush = jpush;
    }

    /**
     * The push tags and alias to register for this user.
     */
    public static class JpushBean implements Serializable {

        /**
         * May be null or empty. The List instance stored here must itself be serializable
         * (ArrayList is), or serializing the enclosing UserInfo fails.
         */
        private List<String> tag;
        private String alias;

        public List<String> getTag() {
            return tag;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later changes to that list show
         * through getTag().
         */
        public void setTag(List<String> tag) {
            this.tag = tag;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }
}
