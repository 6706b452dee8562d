/*
 * Carries an integer errorCode that the constructor assigns and that stays publicly mutable.
 */
package io.dcloud.H516ADA4C.event;

/**
 * 微信成功事件
 */
public class WechatSuccess {

    public int errorCode;

    public WechatSuccess(int errorCode) {
        this.errorCode = errorCode;
    }
}
