/*
 * Wraps an activity so callers can write with(activity).isGranted(permission). The check compares
 * checkSelfPermission with PERMISSION_GRANTED and never requests anything.
 */
package io.nn.lpop;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Tells whether the activity holds a runtime permission. */
public class PermissionHelper {
    private final Activity activity;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
