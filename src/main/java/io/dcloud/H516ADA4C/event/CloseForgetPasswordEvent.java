/*
 * Stateless signal with no fields, so only its class matters to a receiver.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 关闭忘记密码Activity
 **/
public class CloseForgetPasswordEvent {
    public CloseForgetPasswordEvent() {
    }
}
