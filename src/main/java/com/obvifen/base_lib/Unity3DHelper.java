/*
 * Stores a Context statically for later path queries; init must run first, as
 * MainActivity.onCreate does, or getSdcardCachePath has no context to use.
 */
package com.obvifen.base_lib;

import android.content.Context;

/**
 * Paths that the game and the helpers share.
 */
public class Unity3DHelper
{
    /* context */
    private static Context sContext = null;
    /**
     * init context
     */
    public static void init(Context context) {
        sContext = context;
    }
    /**
     * the app's cache folder on external storage
     */
    public static String getSdcardCachePath() {
        return sContext.getExternalCacheDir().getAbsolutePath();
    }
}
