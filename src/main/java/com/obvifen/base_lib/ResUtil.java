/*
 * Finds a drawable's id by name in the app's own package; getIdentifier returns 0 when nothing
 * matches.
 */
package com.obvifen.base_lib;

import android.content.Context;

/**
 * Resource ids looked up by name, for code that cannot see the app's R class.
 */
public class ResUtil
{
    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
