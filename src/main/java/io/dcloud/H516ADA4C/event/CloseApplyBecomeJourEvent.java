/*
 * Has no fields or methods, so every instance carries no data.
 */
package io.dcloud.H516ADA4C.event;

public class CloseApplyBecomeJourEvent {
    /**
     * 关闭申请成为巡回护士界面
     */
}
