/*
 * Holds a school entry: an int organ_school_id, a school_name, an organ_id and a sortLetters
 * string, each with a getter and a setter. The class is Serializable. Nothing here derives
 * sortLetters from school_name, so it must be set from outside.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;

public class SchooListBean implements Serializable {

    /**
     * Primitive int, so it reads 0 when unset.
     */
    private int organ_school_id;
    private String school_name;
    private String organ_id;
    private String  sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public int getOrgan_school_id() {
        return organ_school_id;
    }

    public void setOrgan_school_id(int organ_school_id) {
        this.organ_school_id = organ_school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getOrgan_id() {
        return organ_id;
    }

    public void setOrgan_id(String organ_id) {
        this.organ_id = organ_id;
    }
}
