/*
 * Declares no state, so any two instances are interchangeable.
 */
package io.dcloud.H516ADA4C.event;

public class RefreshMyCompetition {
    /**
     * 刷新我的比拼页面的数据
     */
}
