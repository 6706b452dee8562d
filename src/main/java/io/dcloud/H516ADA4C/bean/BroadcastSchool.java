/*
 * Holds one row of the school ranking as two Strings. publish_num is text, so sort by its parsed
 * number, because as strings "100" comes before "20".
 */
package io.dcloud.H516ADA4C.bean;

/**
 * One school in the school broadcast ranking: its name and how many broadcasts it published.
 */
public class BroadcastSchool {

    private String school_name;
    private String publish_num;

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getPublish_num() {
        return publish_num;
    }

    public void setPublish_num(String publish_num) {
        this.publish_num = publish_num;
    }
}
