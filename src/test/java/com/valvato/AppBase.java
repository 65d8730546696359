/*
 * Base of the Robolectric tests here: before each test it clears the statics in Global, Config,
 * Payment, the Lua bridge and Tracking, and it offers helpers to start Main, drain the main looper
 * and wait for answers to Lua.
 */
package com.valvato;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quicksdk.Payment;
import com.reyun.tracking.sdk.Tracking;
import com.valvato.general.Config;
import com.valvato.general.Global;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does. Static state outlives a test in Robolectric, so each test
 * begins with it reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppBase {
    @Before
    public void resetSharedState() {
        Global.activity = null;
        Global.taInstance = null;
        Config.is_ta = false;
        Config.is_yd = false;
        Config.is_sdk_init = false;
        Config.is_sdk_exit = false;
        Payment.setBillingPaid(false);
        // The bridge records each answer as "<- handle text" and each handle release as "release
        // handle".
        Cocos2dxLuaJavaBridge.calls.clear();
        Tracking.events.clear();
    }

    /** Launches SplashActivity and follows its intent to Main. */
    public static Main start() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Idled so the splash's posted work runs and it starts Main.
        idle();
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        // A splash that did not finish means the launch flow broke, so the test stops here rather
        // than on a null intent.
        if (!splash.get().isFinishing()) {
            throw new IllegalStateException("the splash did not finish");
        }
        // Each call builds a new Main, so a second start runs onCreate again and rereads the
        // consent file.
        return Robolectric.buildActivity(Main.class, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What went to Lua, once it holds count calls or after 5 s (answers from other threads). */
    public static List<String> lua(int count) throws InterruptedException {
        // Polls 100 times at 50 ms, idling first so main-thread answers land; calls made on other
        // threads arrive during the sleep.
        for (int i = 0; i < 100 && Cocos2dxLuaJavaBridge.calls.size() < count; i++) {
            idle();
            Thread.sleep(50);
        }
        // A last idle catches anything posted during the final sleep; the list returned is the
        // live one, which later calls keep growing.
        idle();
        return Cocos2dxLuaJavaBridge.calls;
    }
}
