// Stand-in for the channel SDK's init and exit, with their plug-in nodes.
package com.quicksdk;

import android.app.Activity;
import android.text.TextUtils;

import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.plugin.PluginStatus;

/**
 * init checks only that both values are non-empty, and exit reports success at once and shows no
 * dialog.
 */
public class Sdk {
    private static final Sdk instance = new Sdk();
    boolean inited;

    public static Sdk getInstance() {
        return instance;
    }

    /** Succeeds when both values are non-empty. */
    public void init(Activity activity, String productCode, String productKey) {
        PluginManager.getInstance().callPlugin(PluginNode.BEFORE_INIT, activity);
        inited = !TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey);
        if (inited) {
            QuickSDK.getInstance().initNotifier.onSuccess();
            PluginManager.getInstance().callPlugin(PluginNode.AFTER_INIT, activity, PluginStatus.INIT_SUCCESS);
        } else {
            QuickSDK.getInstance().initNotifier.onFailed("product_code or product_key is empty", "");
        }
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
        PluginManager.getInstance().callPlugin(PluginNode.AFTER_EXIT, activity);
    }
}
