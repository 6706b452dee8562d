/*
 * Wraps one page of replies as an error code plus a list of ListBean. Each ListBean reuses every
 * field of BroadcastCommentDetailBean through inheritance, and the list stays null until set.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

/**
 * Page of replies to a broadcast comment.
 */
public class BroadcastCommentRemarkBean {

    private String errcode;
    private List<ListBean> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One reply: who wrote it, to whom, when and what (the same fields as a comment).
     */
    public static class ListBean extends BroadcastCommentDetailBean {
    }
}
