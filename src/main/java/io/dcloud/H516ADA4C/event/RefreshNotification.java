/*
 * Has no members, so instances carry nothing beyond their type.
 */
package io.dcloud.H516ADA4C.event;

public class RefreshNotification {
    /**
     * 发布消息成功，刷新消息界面
     */
}
