/*
 * Each field is a String, read and written through a plain getter and setter with no parsing or
 * checks. create_time therefore stays text, and a missing key leaves its field null.
 * BroadcastCommentRemarkBean.ListBean extends this class, so each reply in the remark list has
 * exactly these fields, and a field added here appears there too.
 */
package io.dcloud.H516ADA4C.bean;

/**
 * One broadcast comment with its author, as returned at the top level of the comment detail reply.
 */
public class BroadcastCommentDetailBean {

    private String id;
    private String comment_content;
    /**
     * Held apart from comment_content. Nothing in this class decides which of the two a record
     * fills.
     */
    private String reply_content;
    private String create_time;
    /**
     * The from_ and to_ pairs each carry both a user name and a real name, so a screen can choose
     * which one to show.
     */
    private String from_user_name;
    private String from_user_realname;
    private String to_user_name;
    private String to_user_realname;
    /**
     * The nick name and head image url describe the author named in the class comment.
     */
    private String user_nick_name;
    /**
     * Kept as a plain url String; loading the image is left to the caller.
     */
    private String user_headimg_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFrom_user_name() {
        return from_user_name;
    }

    public void setFrom_user_name(String from_user_name) {
        this.from_user_name = from_user_name;
    }

    public String getFrom_user_realname() {
        return from_user_realname;
    }

    public void setFrom_user_realname(String from_user_realname) {
        this.from_user_realname = from_user_realname;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getTo_user_realname() {
        return to_user_realname;
    }

    public void setTo_user_realname(String to_user_realname) {
        this.to_user_realname = to_user_realname;
    }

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
}
