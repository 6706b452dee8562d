/*
 * Marker event with no fields, so subscribers can tell it apart from other events only by its
 * class.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 请求微信登录成功后，再次后退到启动应用的页面
 **/
public class BlackWechat {
    public BlackWechat() {
    }
}
