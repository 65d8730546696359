/*
 * Looks up resource ids by name in the drawable or raw type of this app's own package;
 * getIdentifier returns 0 when no resource has that name.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;

public class QKResourceUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getRawId(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
