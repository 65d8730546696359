/*
 * Splash screen drawn on white that, once the SDK splash ends, launches Main and closes itself.
 */
package com.valvato;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // 启动游戏入口主Activity
        Intent intent = new Intent(SplashActivity.this, Main.class);
        startActivity(intent);
        // Finishing here keeps Back on Main from returning to the splash.
        SplashActivity.this.finish();
    }
}
