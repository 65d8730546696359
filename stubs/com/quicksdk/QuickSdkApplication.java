// Stand-in for the channel SDK's Application: loads the manifest meta-data into AppConfig, then
// lets each plug-in named in the meta-data quicksdk_plugins register itself.
package com.quicksdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.plugin.IPluginInit;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.utility.AppConfig;

/**
 * Any failure, such as a plug-in class that cannot be loaded, is only logged, and plug-ins listed
 * after it are not registered.
 */
public class QuickSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String key : metaData.keySet()) {
                AppConfig.getInstance().addConfigValue(key, String.valueOf(metaData.get(key)));
            }
            for (String name : AppConfig.getInstance().getConfigValue("quicksdk_plugins").split(",")) {
                if (!name.trim().isEmpty()) {
                    ((IPluginInit) Class.forName(name.trim()).getDeclaredConstructor().newInstance()).registerPlugins(PluginManager.getInstance());
                }
            }
        } catch (Exception e) {
            Log.e("quicksdk", "start failed", e);
        }
    }
}
