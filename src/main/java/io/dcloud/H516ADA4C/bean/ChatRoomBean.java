/*
 * Identifies a group by tid and names it by tname. group_type is a String, so a check for a chat
 * room compares it with "2" as text, not as a number, and every field stays null until set.
 */
package io.dcloud.H516ADA4C.bean;

/**
 * One chat group of the user. group_type "2" marks a chat room, other values a team.
 */
public class ChatRoomBean {

    private String tid;
    private String tname;
    private String group_type;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }
}
