/*
 * Wraps one login code string in a public mutable field; the constructor stores it without checks,
 * so a null passes through.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 请求微信登录成功后，携带获取到的登录code
 **/
public class LoginWechatSuccess {
    public String code;
    public LoginWechatSuccess(String code) {
        this.code=code;
    }
}
