/*
 * Pairs an errcode string with a list of SysNoticeList entries. Both stay null until set, and the
 * class adds no logic.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class SysNotice {

    private String errcode;
    private List<SysNoticeList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<SysNoticeList> getList() {
        return list;
    }

    public void setList(List<SysNoticeList> list) {
        this.list = list;
    }

}
