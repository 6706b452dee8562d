/*
 * Empty event class that receivers can tell apart from other events only by its type.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 关闭登录注册Activity,退出时使用
 **/
public class CloseLoginEvent {
    public CloseLoginEvent() {
    }
}
