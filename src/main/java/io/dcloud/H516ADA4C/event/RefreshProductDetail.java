/*
 * Declares no fields or methods, so instances carry no state.
 */
package io.dcloud.H516ADA4C.event;

public class RefreshProductDetail {
    /**
     * 报名成功，刷新课程详情界面
     */
}
