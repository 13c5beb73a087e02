// Stand-in for XXPermissions' obfuscated result callback com.hjq.permissions.c (not served by any registry).
package com.hjq.permissions;

import java.util.List;

public interface c {
    /** Called with the granted permissions; all is true when every asked permission is granted. */
    void a(List<String> granted, boolean all);

    /** Called with the denied permissions; never is true when the user chose not to be asked again. */
    void b(List<String> denied, boolean never);
}
