// Stand-in for the channel SDK's settings: the application's manifest meta-data, loaded by
// QuickSdkApplication, and the values that plug-ins add.
package com.quicksdk.utility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    public static AppConfig getInstance() {
        return instance;
    }

    /** Returns "" for a name that has no value. */
    public String getConfigValue(String name) {
        String value = values.get(name);
        return value == null ? "" : value;
    }

    public void addConfigValue(String name, String value) {
        values.put(name, value == null ? "" : value);
    }
}
