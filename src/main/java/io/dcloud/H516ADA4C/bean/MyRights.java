/*
 * Holds an error code and a list of MyRightsList cards. The list stays null until set, and nothing
 * here checks or filters it.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

/**
 * The user's rights cards.
 */
public class MyRights {

    private String errcode;
    private List<MyRightsList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<MyRightsList> getList() {
        return list;
    }

    public void setList(List<MyRightsList> list) {
        this.list = list;
    }
}
