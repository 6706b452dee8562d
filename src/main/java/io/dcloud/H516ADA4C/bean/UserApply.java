/*
 * Wraps an error code and a list of UserApplyList entries as one response object; both stay null
 * until their setters run.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class UserApply {

    private String errcode;
    private List<UserApplyList> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<UserApplyList> getList() {
        return list;
    }

    public void setList(List<UserApplyList> list) {
        this.list = list;
    }

}
