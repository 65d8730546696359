// Stand-in for the ReYun tracking SDK: nothing is sent. It keeps a device id (made once, kept in
// SharedPreferences) and, once initWithKeyAndChannelId has run, each event it is given, in events.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {
    public static String preInitAppKey;
    public static InitParameters initParameters;
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    private static Context context;

    /**
     * The flag is ignored here, while the real SDK uses it to switch its debug logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void preInit(Context context, String appKey) {
        Tracking.context = context;
        preInitAppKey = appKey;
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        context = application;
        initParameters = parameters;
    }

    public static String getDeviceId() {
        SharedPreferences preferences = context.getSharedPreferences("reyun", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceid", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceid", deviceId).apply();
        }
        return deviceId;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        event("login " + accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        event("register " + accountId);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float amount) {
        event("payment_start " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        event("payment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void exitSdk() {
        event("exit");
    }

    private static void event(String event) {
        if (initParameters != null) {
            events.add(event);
        }
    }
}
