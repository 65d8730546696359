/*
 * Pre-initialises the Tracking SDK with the application context and the "plugin_appkey" config
 * value before the channel SDK's init. Any failure, such as params[0] not being an Activity, is
 * only logged.
 */
package com.qk.plugin.reyun;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.plugin.IPlugin;
import com.quicksdk.utility.AppConfig;
import com.reyun.tracking.sdk.Tracking;

public class BeforeInitPlugin implements IPlugin {
    private static final String TAG = "com.qk.plugin.reyun";

    @Override
    public void callPlugin(Object... params) {

        Log.d(TAG, "BeforeInitPlugin: reyun版本是1.9.5");
        try {
            Activity activity = (Activity) params[0];
            String appkey = AppConfig.getInstance().getConfigValue("plugin_appkey");
            Log.d(TAG, "BeforeInitPlugin: plugin_appkey == " + appkey);
            Tracking.preInit(activity.getApplicationContext(),appkey);
        } catch (Exception e) {
            Log.e(TAG, "BeforeInitPlugin: "+e.toString());
        }
    }
}
