/*
 * Checks a set of runtime permissions together through ContextCompat and gives a single
 * granted-or-denied answer.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * PERMISSION_GRANTED when every one of the permissions is granted, else PERMISSION_DENIED.
     */
    public static int checkSelfPermissions(String[] permissions, Context context) {
        // Stops at the first permission not granted. An empty array has nothing to fail, so it
        // yields PERMISSION_GRANTED.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
