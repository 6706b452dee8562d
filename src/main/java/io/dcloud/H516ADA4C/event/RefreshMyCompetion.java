/*
 * Has no fields or methods, so an instance carries no data.
 */
package io.dcloud.H516ADA4C.event;

public class RefreshMyCompetion {
    /**
     * 刷新我的比拼页面的几个数目
     */
}
