// Stand-in for the channel SDK's billing: no payment is taken. Orders are recorded unpaid and the
// payment fails, unless a test's own call to setBillingPaid(true) marks new orders paid.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Payment {
    private static final Payment instance = new Payment();
    public static final Map<String, OrderInfo> orders = new ConcurrentHashMap<String, OrderInfo>();
    public static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private static boolean billingPaid = false;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only. */
    public static void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        String sdkOrderID = UUID.randomUUID().toString().replace("-", "");
        orders.put(sdkOrderID, orderInfo);
        if (billingPaid) {
            paidOrders.add(sdkOrderID);
        }
        PluginManager.getInstance().callPlugin(PluginNode.BEFOER_CHANNEL_PAY, activity, roleInfo, orderInfo, orderInfo.getCpOrderID(), sdkOrderID);
        if (paidOrders.contains(sdkOrderID)) {
            QuickSDK.getInstance().payNotifier.onSuccess(sdkOrderID, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "the order is not paid", "");
        }
    }
}
