/*
 * Holds an error code and the competition's organisations as CompetionArea items. Because the key
 * is "lists", the field, getter and setter all use that plural name.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

/**
 * Media (publishing organisations) of a competition. The reply key is "lists", not "list".
 */
public class CompetionAreaMedia {

    private String errcode;
    private List<CompetionArea> lists;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<CompetionArea> getLists() {
        return lists;
    }

    public void setLists(List<CompetionArea> lists) {
        this.lists = lists;
    }
}
