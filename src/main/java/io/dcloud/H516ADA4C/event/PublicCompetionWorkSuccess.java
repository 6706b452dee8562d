/*
 * Has no members, so any instance carries no data.
 */
package io.dcloud.H516ADA4C.event;

public class PublicCompetionWorkSuccess {
    /**
     * 发布作品成功，刷新奖池列表，刷新我的比拼
     */
}
