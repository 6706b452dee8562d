/*
 * Marker event with no fields, so any instance means the same as any other.
 */
package io.dcloud.H516ADA4C.event;

/**
 * ProductDetailActivity 关闭使用
 **/
public class CloseProductDetailEvent {
    public CloseProductDetailEvent() {
    }
}
