/*
 * Checks one runtime permission and, if it is missing, starts the system prompt for it.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Device queries the game makes through the helpers.
 */
public class DeviceHelper
{
    /**
     * Returns the permission's state; when it is not granted, asks the user for it with requestCode.
     */
    public static int checkPermission(Context context, String permission, int requestCode) {
        int state = ActivityCompat.checkSelfPermission(context, permission);
        if (state != PackageManager.PERMISSION_GRANTED) {
            // Needs an Activity context; the user's answer comes later through the activity's
            // permission callback under requestCode, so the returned state predates it.
            ActivityCompat.requestPermissions((Activity) context, new String[] { permission }, requestCode);
        }
        return state;
    }
}
