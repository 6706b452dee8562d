/*
 * Declares no state, so any two instances are interchangeable.
 */
package io.dcloud.H516ADA4C.event;

public class CloseApplyCompetition {
    /**
     * 校园比拼申请成功，需要关闭前面的页面，然后再跳转
     */
}
