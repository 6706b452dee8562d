/*
 * Has no fields, so all instances are interchangeable.
 */
package io.dcloud.H516ADA4C.event;

public class RefreshBroadcastDetailByEdit {
    /**
     * 修改广播息成功
     */
}
