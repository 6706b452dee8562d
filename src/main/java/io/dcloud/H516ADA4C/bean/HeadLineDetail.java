/*
 * Holds a status code string and an array, not a List, of HeadLineDetailList entries. The getter
 * returns the array reference itself, so writes to its slots change this object.
 */
package io.dcloud.H516ADA4C.bean;

public class HeadLineDetail {

    private String errcode;
    private HeadLineDetailList[] list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public HeadLineDetailList[] getList() {
        return list;
    }

    public void setList(HeadLineDetailList[] list) {
        this.list = list;
    }

}
