/*
 * Writes msg at debug level under the caller's tag.
 */
package com.obvifen.base_lib;

import android.util.Log;

/**
 * Log output of the device helpers.
 */
public class QLog
{
    public static void Log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
