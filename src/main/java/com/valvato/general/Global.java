/*
 * Static state shared across the app: the running Main activity that bridge and helper code act
 * on, the analytics instance that stays null until assigned, and a reflective check for a public
 * no-argument method.
 */
package com.valvato.general;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.valvato.Main;

public class Global {
    public static Main activity;
    public static ThinkingAnalyticsSDK taInstance = null;

    public static boolean isMethodExist(Object object, String methodName) {
        boolean isMethodExist = false;
        if (object != null) {
            try {
                object.getClass().getMethod(methodName);
            } catch (NoSuchMethodException e) {
                return isMethodExist;
            }
        } else {
            return isMethodExist;
        }
        isMethodExist = true;
        return isMethodExist;
    }
}
