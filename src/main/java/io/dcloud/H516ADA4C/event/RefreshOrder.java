/*
 * Contains no fields, so an instance holds no data.
 */
package io.dcloud.H516ADA4C.event;

public class RefreshOrder {
    /**
     * 取消课程成功，刷新订单界面
     */
}
