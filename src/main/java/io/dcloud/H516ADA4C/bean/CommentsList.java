/*
 * Mutable holder of five String values for one entry of the list in Comments, each with a plain
 * getter and setter. The class has no equals or hashCode, so two instances with the same
 * comment_id count as different objects to a Set or to List.contains. create_time is text, so
 * sorting on it orders by characters, not by time.
 */
package io.dcloud.H516ADA4C.bean;

public class CommentsList {
    private String user_nick_name;
    private String user_headimg_url;
    private String create_time;
    private String comment_content;
    private String comment_id;

    public String getUser_nick_name() {
        return user_nick_name;
    }

    public void setUser_nick_name(String user_nick_name) {
        this.user_nick_name = user_nick_name;
    }

    public String getUser_headimg_url() {
        return user_headimg_url;
    }

    public void setUser_headimg_url(String user_headimg_url) {
        this.user_headimg_url = user_headimg_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}
