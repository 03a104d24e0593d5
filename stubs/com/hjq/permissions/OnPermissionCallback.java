// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), which no registry here serves.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: at least one permission is denied for good (the system no longer asks). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
