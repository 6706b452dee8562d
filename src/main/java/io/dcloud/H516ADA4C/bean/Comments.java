/*
 * Pairs an errcode String with a List of CommentsList entries. The list is kept by reference and
 * is null until setList runs, so callers must check for null before iterating.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class Comments {
    private String errcode;
    private List<CommentsList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<CommentsList> getList() {
        return list;
    }

    public void setList(List<CommentsList> list) {
        this.list = list;
    }
}
