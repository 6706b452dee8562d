/*
 * Serializable holder of a status code string, a list of LetterPPTimgBean entries and a maxsort
 * string. It adds no logic. Serializing it also serializes the list, whose element class is
 * Serializable as well.
 */
package io.dcloud.H516ADA4C.bean;

import java.io.Serializable;
import java.util.List;

public class LetterPPT implements Serializable{

    private String errcode;
    private List<LetterPPTimgBean> list;
    private String maxsort;

    public String getMaxsort() {
        return maxsort;
    }

    public void setMaxsort(String maxsort) {
        this.maxsort = maxsort;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<LetterPPTimgBean> getList() {
        return list;
    }

    public void setList(List<LetterPPTimgBean> list) {
        this.list = list;
    }

}
