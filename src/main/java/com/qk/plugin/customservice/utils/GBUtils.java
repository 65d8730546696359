/*
 * Answers whether a package is installed on the device, through one shared instance that keeps no
 * state.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GBUtils {
    private static final GBUtils instance = new GBUtils();

    public static GBUtils getInstance() {
        return instance;
    }

    public boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
