/*
 * Contains no members, so instances hold nothing beyond their type.
 */
package io.dcloud.H516ADA4C.event;

public class RefreshGroupMessage {
    /**
     * 刷新群消息，刷新Tab角标，Fragment中的群列表
     */
}
