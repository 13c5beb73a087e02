// Stand-in for XXPermissions' obfuscated entry class com.hjq.permissions.i (not served by any registry).
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Permission checks, and requests that ask the user through the system's permission request on the
 * given activity and report the answer.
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

    /** Starts a request for the given activity. */
    public static i a(Context context) {
        return new i(context);
    }

    /** Adds permissions to the request. */
    public i a(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Asks the user for the permissions not yet granted (at once when none is missing). Granted ones
     * go to callback.a, denied ones to callback.b; never is true when the system will not ask again.
     */
    public void a(final c callback) {
        if (a(context, permissions.toArray(new String[0]))) {
            callback.a(new ArrayList<>(permissions), true);
            return;
        }
        final ComponentActivity activity = (ComponentActivity) context;
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> request = activity.getActivityResultRegistry().register(
                "com.hjq.permissions.i#" + System.identityHashCode(this),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> answer) {
                        launcher[0].unregister();
                        List<String> granted = new ArrayList<>();
                        List<String> denied = new ArrayList<>();
                        boolean never = false;
                        for (String permission : permissions) {
                            if (a(context, permission) || Boolean.TRUE.equals(answer.get(permission))) {
                                granted.add(permission);
                            } else {
                                denied.add(permission);
                                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                            }
                        }
                        if (!granted.isEmpty()) {
                            callback.a(granted, denied.isEmpty());
                        }
                        if (!denied.isEmpty()) {
                            callback.b(denied, never);
                        }
                    }
                });
        launcher[0] = request;
        request.launch(permissions.toArray(new String[0]));
    }
}
