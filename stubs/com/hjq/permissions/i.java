// Stand-in for XXPermissions' obfuscated entry class com.hjq.permissions.i (not served by any registry).
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Permission checks and requests answered from the system's own grant state: no dialog is shown.
 */
public class i {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private i(Context context) {
        this.context = context;
    }

    /** Whether every given permission is granted. */
    public static boolean a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Starts a request for the given context. */
    public static i a(Context context) {
        return new i(context);
    }

    /** Adds permissions to the request. */
    public i a(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Answers the request: granted ones go to callback.a, denied ones to callback.b. */
    public void a(c callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.a(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.b(denied, false);
        }
    }
}
