/*
 * Declares an empty class with no fields or methods.
 */
package io.dcloud.H516ADA4C.bean;

public class RefreshBroadcastDetail {
}
