/*
 * Pairs an errcode with a list of MyScheduleList entries. The list is null until setList runs and
 * is not sorted by this class.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class MySchedule {
    private String errcode;
    private List<MyScheduleList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<MyScheduleList> getList() {
        return list;
    }

    public void setList(List<MyScheduleList> list) {
        this.list = list;
    }
}
