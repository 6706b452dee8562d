/*
 * Base of BroadcastPersonalRankBean and MineBroadCastBean. It holds only the shared errcode and
 * list of BroadcastBean, and each subclass adds one statistics object.
 */
package io.dcloud.H516ADA4C.bean;

import java.util.List;

/**
 * A reply holding an error code and a page of broadcasts; the ranking and own-broadcast replies
 * add their statistics to it.
 */
public class BroadcastListReply {

    private String errcode;
    private List<BroadcastBean> list;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public List<BroadcastBean> getList() {
        return list;
    }

    public void setList(List<BroadcastBean> list) {
        this.list = list;
    }
}
