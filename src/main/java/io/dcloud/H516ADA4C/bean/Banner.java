/*
 * Holds an errcode String and a List of MainAllInfo.BannerListBean entries, each behind a plain
 * getter and setter. The list is kept by reference and is null until setList runs.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

public class Banner {
    private String errcode;
    private List<MainAllInfo.BannerListBean> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<MainAllInfo.BannerListBean> getList() {
        return list;
    }

    public void setList(List<MainAllInfo.BannerListBean> list) {
        this.list = list;
    }
}
