/*
 * Holds a status code string with a list of GoodsYearlyCardActivitiesList entries. getList hands
 * back the stored reference itself, which is null until setList is called.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class GoodsYearlyCardActivities {

    private String errcode;
    private List<GoodsYearlyCardActivitiesList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<GoodsYearlyCardActivitiesList> getList() {
        return list;
    }

    public void setList(List<GoodsYearlyCardActivitiesList> list) {
        this.list = list;
    }

}
