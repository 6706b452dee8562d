/*
 * Carries the lookup's error code and the areas found. AreaPositon extends it for the position
 * lookup, and both fields stay null until set.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

/**
 * Area lookup reply: the areas (organisations) found for an id or a position.
 */
public class Area {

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
