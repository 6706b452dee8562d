/*
 * Carries one broadcast ID string, given at construction.
 */
package io.dcloud.H516ADA4C.event;

/**
 * Description: 广播发布成功，刷新单个广播内容
 */
public class RefreshBroadcastItem {

    /** 广播ID */
    public String broadcastId;

    /**
     * Stores the given ID as is; the public field stays mutable.
     */
    public RefreshBroadcastItem(String broadcastId) {
        this.broadcastId = broadcastId;
    }
}
