/*
 * Application class that adds nothing to QuickSdkApplication: onCreate only calls the base
 * implementation.
 */
package com.valvato;

import com.quicksdk.QuickSdkApplication;

public class MainApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
