/*
 * Holds no data, so posting one instance means the same as posting any other.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 关闭注册后的界面
 **/
public class CloseSettingPasswordAfterRegistrationActivityEvent {
    public CloseSettingPasswordAfterRegistrationActivityEvent() {
    }
}
