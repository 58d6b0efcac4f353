// Stand-in for the XXPermissions library's callback (not served here): receives the outcome of
// XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all permissions are granted; all is true when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** These permissions were denied. */
    void onDenied(List<String> permissions, boolean never);
}
