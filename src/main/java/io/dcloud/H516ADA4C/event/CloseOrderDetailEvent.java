/*
 * Declares no fields or methods, so instances hold no state.
 */
package io.dcloud.H516ADA4C.event;

public class CloseOrderDetailEvent {
    /**
     * 关闭学员订单详情
     */
}
