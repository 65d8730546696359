// Stand-in for the ThinkingData analytics SDK: nothing is sent anywhere. One instance an app id
// keeps its ids, super properties, tracked events (each "NAME PROPERTIES", its own properties
// merged over the super properties) and user properties.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<String, ThinkingAnalyticsSDK>();
    private final String deviceId = UUID.randomUUID().toString();
    private final String guestId = UUID.randomUUID().toString();
    private String loginId;
    public final JSONObject superProperties = new JSONObject();
    public final JSONObject userProperties = new JSONObject();
    public final List<String> events = new CopyOnWriteArrayList<String>();

    /**
     * context and serverUrl are ignored here; the real SDK reports events to serverUrl, while this
     * one only adds them to events.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (!instances.containsKey(appId)) {
            instances.put(appId, new ThinkingAnalyticsSDK());
        }
        return instances.get(appId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The login id, else the guest id. */
    public String getDistinctId() {
        return loginId != null ? loginId : guestId;
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void logout() {
        loginId = null;
    }

    public void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties, true);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        copy(superProperties, merged, true);
        copy(properties, merged, true);
        events.add(eventName + " " + merged);
    }

    public void user_set(JSONObject properties) {
        copy(properties, userProperties, true);
    }

    /** Keeps a value already set. */
    public void user_setOnce(JSONObject properties) {
        copy(properties, userProperties, false);
    }

    private static void copy(JSONObject from, JSONObject to, boolean overwrite) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (overwrite || !to.has(key)) {
                    to.put(key, from.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
