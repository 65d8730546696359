/*
 * Each test launches Main through start() and then drives the static LuaBridge and Basic entry
 * points as the Lua side would, checking the Android effects through Robolectric shadows. A Lua
 * callback is expected to yield two lines from lua(n): "<- ID PAYLOAD" followed by "release ID".
 * The SDK-facing behaviour rests on the stubs: the Sdk stub reports init success only when product
 * code and key are both non-empty. Static flags such as ParamsUtils.isInited and
 * Config.is_sdk_exit are set by the test itself before the code under test runs.
 */
package com.valvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import com.qk.plugin.reyun.ParamsUtils;
import com.valvato.general.Basic;
import com.valvato.general.Config;
import com.valvato.general.Global;
import com.valvato.general.LuaBridge;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppBase {
    @Test
    public void appStartsThroughSplashWithPluginsRegistered() {
        // Reset first, so a value left over from an earlier start cannot make the last assertion
        // pass.
        ParamsUtils.isInited = false;
        Main main = start();
        assertSame(main, Global.activity);
        // The Sdk stub calls the init notifier's onSuccess only when product code and product key
        // are both non-empty.
        assertTrue(Config.is_sdk_init);
        // Only the registered ReYun plug-in sets this, at the SDK's AFTER_INIT node.
        assertTrue(ParamsUtils.isInited);
    }

    @Test
    public void configAnswersLuaOnceAndReleases() throws Exception {
        start();
        // Callback id 7 with an empty argument; exactly two lines are then expected: the answer
        // and its release.
        LuaBridge.luaGetConfig("", 7);
        String answer = lua(2).get(0);
        assertTrue(answer.startsWith("<- 7 "));
        // substring(5) drops the five characters "<- 7 ", leaving the JSON payload.
        JSONObject config = new JSONObject(answer.substring(5));
        assertEquals("android", config.getString("appPlatform"));
        assertEquals("1.0", config.getString("appVersion"));
        assertEquals("1", config.getString("appBuild"));
        assertEquals(0, config.getInt("init_privace"));
        // The key has to be absent, not merely empty, because has() is checked.
        assertFalse(config.has("ta_device_id"));
        assertEquals("release 7", lua(2).get(1));
    }

    @Test
    public void langSignatureAndSizeAnswerJson() throws Exception {
        Main main = start();
        // The package gets one fixed signature, so the s value expected below stays the same on
        // every run.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures =
                new Signature[] {new Signature("0102")};
        LuaBridge.luaGetLang("", 1);
        LuaBridge.luaGetS("", 2);
        LuaBridge.luaGetSize("", 3);
        DisplayMetrics dm = main.getResources().getDisplayMetrics();
        // The order is strict: each call's answer comes with its release before the next call's
        // answer. Language, country and size are read from the same locale and display metrics the
        // app sees, so the test holds on any JVM locale.
        assertEquals(Arrays.asList(
                "<- 1 {\"lang\":\"" + Locale.getDefault().getLanguage() + "\",\"country\":\"" + Locale.getDefault().getCountry() + "\"}",
                "release 1",
                "<- 2 {\"s\":\"0cb988d042a7f28dd5fe2b55b3f5ac7a\"}",
                "release 2",
                "<- 3 {\"width\":" + dm.widthPixels + ",\"height\":" + dm.heightPixels + "}",
                "release 3"), lua(6));
    }

    @Test
    public void openURLAddsSchemeOnlyInLuaBridgeAndIgnoresBlank() {
        Main main = start();
        LuaBridge.luaOpenURL("example.com/a", 1);
        assertEquals("http://example.com/a", shadowOf(main).getNextStartedActivity().getDataString());
        LuaBridge.luaOpenURL("https://example.com/b", 1);
        assertEquals("https://example.com/b", shadowOf(main).getNextStartedActivity().getDataString());
        // Blank after trimming starts nothing. The result is null because the two earlier intents
        // were already taken off the queue.
        LuaBridge.luaOpenURL("  ", 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Basic.openURL hands this URL on as given.
        Basic.openURL("market://details?id=x");
        assertEquals("market://details?id=x", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void clipBoardCopiesAndToasts() {
        Main main = start();
        LuaBridge.luaSetClipBoard("code-123", 1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The exact toast text is asserted, so changing the message in the bridge breaks this
        // test.
        assertEquals("内容已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishesUnlessTheSdkExits() {
        Main main = start();
        // The flag is set directly, so this covers only Basic.exit's choice and not how the SDK
        // sets the flag.
        Config.is_sdk_exit = true;
        Basic.exit();
        assertFalse(main.isFinishing());
        Config.is_sdk_exit = false;
        Basic.exit();
        assertTrue(main.isFinishing());
    }

    @Test
    public void callLuaReachesOnlyRegisteredNames() throws Exception {
        start();
        // Nothing is registered under this name, so this call must add no line; the only lines
        // expected below belong to id 9.
        LuaBridge.callLua("unregistered_callback", "x", true);
        // Binds the name to Lua callback id 9, through which the later callLua answers "value" and
        // is then released.
        LuaBridge.luaRegister("some_callback", 9);
        LuaBridge.callLua("some_callback", "value", true);
        assertEquals(Arrays.asList("<- 9 value", "release 9"), lua(2));
    }
}
