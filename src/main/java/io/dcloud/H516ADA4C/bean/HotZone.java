/*
 * Holds a status code string and an array of HotZoneList items; getList returns the stored array
 * itself, which is null until setList runs.
 */
package io.dcloud.H516ADA4C.bean;

public class HotZone {

    private String errcode;
    private HotZoneList[] list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public HotZoneList[] getList() {
        return list;
    }

    public void setList(HotZoneList[] list) {
        this.list = list;
    }

 }
