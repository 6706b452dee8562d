/*
 * Holds the head notice's title, type and create time as Strings and the unread count as an int,
 * each behind a plain getter and setter.
 */
package io.dcloud.H516ADA4C.bean;

/**
 * The newest notice shown at the head of the message list, with the unread count.
 */
public class MessageHead {

    private String notice_title;
    private String notice_type;
    private String create_time;
    /**
     * Unlike the other fields, count is a primitive int, so it is 0, not null, when never set. A
     * missing count and zero unread therefore look the same.
     */
    private int count;

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
