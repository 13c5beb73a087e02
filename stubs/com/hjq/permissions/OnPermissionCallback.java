// Stand-in for XXPermissions' result callback com.hjq.permissions.OnPermissionCallback (not served by any registry).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Called with the granted permissions; all is true when every asked permission is granted. */
    void onGranted(List<String> granted, boolean all);

    /** Called with the denied permissions; never is true when the user chose not to be asked again. */
    void onDenied(List<String> denied, boolean never);
}
