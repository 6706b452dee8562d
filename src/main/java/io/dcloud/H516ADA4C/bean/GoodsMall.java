/*
 * Holds a status code string and a list of GoodsMallList items, read and written only through
 * getters and setters; the list stays null until setList runs.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class GoodsMall {

    private String errcode;
    private List<GoodsMallList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<GoodsMallList> getList() {
        return list;
    }

    public void setList(List<GoodsMallList> list) {
        this.list = list;
    }
}
