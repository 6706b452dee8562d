/*
 * Holds only the enum of outcomes a permission check can report.
 */
package io.dcloud.H516ADA4C.library.takephoto.permission;

/**
 * Permission states for taking or picking a photo.
 */
public class PermissionManager {

    /**
     * GRANTED: go on; DENIED: the user refused; WAIT: the request is showing; NOT_NEED: the call
     * needs no permission.
     */
    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }
}
