/*
 * Contains no members, so an instance holds no data.
 */
package io.dcloud.H516ADA4C.event;

public class CloseComfirmOrderEvent {
    /**
     * 关闭订单确认界面
     */
}
