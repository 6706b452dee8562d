package io.dcloud.H516ADA4C.bean;

import java.util.List;

/**
 * Reply of the organisation-by-position lookup: the areas near the given longitude and latitude.
 */
public class AreaPositon {

    private String errcode;
    private List<AreaList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<AreaList> getList() {
        return list;
    }

    public void setList(List<AreaList> list) {
        this.list = list;
    }
}
