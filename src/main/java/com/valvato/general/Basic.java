/*
 * Static helpers acting on the shared Global.activity: both post their work to its UI thread and
 * silently do nothing while it is null.
 */
package com.valvato.general;

import android.content.Intent;
import android.net.Uri;

public class Basic {
    public static void exit() {
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When Config.is_sdk_exit is true this call closes nothing.
                    if (!Config.is_sdk_exit) {
                        Global.activity.finish();
                    }
                }
            });
        }
    }

    public static void openURL(final String url) {
        if (Global.activity != null) {
            Global.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    // ACTION_VIEW lets the system pick whichever app handles the URI's scheme.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    Global.activity.startActivity(intent);
                }
            });
        }
    }
}
