/*
 * Declares no state, so an instance carries no data.
 */
package io.dcloud.H516ADA4C.event;

public class RefreshCompetionArea {
    /**
     * 比拼报名成功或删除比拼作品成功刷新首页校园比拼区域
     */
}
