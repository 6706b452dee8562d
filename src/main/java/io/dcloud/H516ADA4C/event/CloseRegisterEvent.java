/*
 * Event with no fields; the public no-argument constructor is its only declared member.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 关闭注册页面
 **/
public class CloseRegisterEvent {
    public CloseRegisterEvent() {
    }
}
