/*
 * Holds a status code string with a list of GoodsOnlineClassesList entries. It has no logic beyond
 * getters and setters, and the list is null until setList runs.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class GoodsOnlineClasses {

    private String errcode;
    private List<GoodsOnlineClassesList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<GoodsOnlineClassesList> getList() {
        return list;
    }

    public void setList(List<GoodsOnlineClassesList> list) {
        this.list = list;
    }

}
