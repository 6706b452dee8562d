/*
 * Carries no payload; unlike LoginWechatSuccess, it has no code field.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 第一次请求微信登录，收到这个事件后，请求微信获取登录code
 **/
public class LoginWechat {
    public LoginWechat() {
    }
}
