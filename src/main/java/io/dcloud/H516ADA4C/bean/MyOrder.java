/*
 * Holds an error code and a list of MyOrderList entries for one page. The list stays null until
 * set, and the class does no paging itself.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

/**
 * A page of the user's orders.
 */
public class MyOrder {

    private String errcode;
    private List<MyOrderList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<MyOrderList> getList() {
        return list;
    }

    public void setList(List<MyOrderList> list) {
        this.list = list;
    }
}
