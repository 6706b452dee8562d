/*
 * Declares one callback that takes an InvokeParam and answers with a
 * PermissionManager.TPermissionType.
 */
package io.dcloud.H516ADA4C.library.takephoto.permission;

import io.dcloud.H516ADA4C.library.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
