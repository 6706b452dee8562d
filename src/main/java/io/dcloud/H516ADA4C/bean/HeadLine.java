/*
 * Holds a status code string and a list of HeadLineList entries, with plain accessors only; the
 * list is null until setList is called.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class HeadLine {

    private String errcode;
    private List<HeadLineList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<HeadLineList> getList() {
        return list;
    }

    public void setList(List<HeadLineList> list) {
        this.list = list;
    }


}
