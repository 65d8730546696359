/*
 * Each test starts the app through AppBase, drives one flow from Lua and compares the init fields
 * or Tracking.events, a list of text lines such as "register r1" that is cleared before every
 * test. Answers to Lua are read back through lua(n), whose entries begin with a five-character
 * prefix such as "<- 1 " before the JSON.
 */
package com.qk.plugin.reyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quicksdk.Payment;
import com.quicksdk.utility.AppConfig;
import com.reyun.tracking.sdk.Tracking;
import com.valvato.AppBase;
import com.valvato.general.LuaBridge;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ReYun plug-in as the channel SDK drives it, checked on what Tracking received. */
public class ReyunTest extends AppBase {
    @Test
    public void sdkInitPreInitsAndInitsReYun() {
        start();
        assertEquals("sample_reyun_appkey", Tracking.preInitAppKey);
        assertEquals("sample_reyun_appkey", Tracking.initParameters.appKey);
        assertEquals("sample_channel", Tracking.initParameters.channelId);
        // Init also copies the device id and the app key into AppConfig.
        assertEquals(Tracking.getDeviceId(), AppConfig.getInstance().getConfigValue("ry_deviceid"));
        assertEquals("sample_reyun_appkey", AppConfig.getInstance().getConfigValue("ry_appkey"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankChannelAndEmptyAppKey() {
        // ParamsUtils.APPKEY is static and read once at class load, so it is swapped here and
        // restored in finally to keep the key for other tests.
        String appKey = ParamsUtils.APPKEY;
        ParamsUtils.APPKEY = "";
        try {
            // An empty channel id must make init use _default_, and the empty key must raise a
            // toast.
            AppConfig.getInstance().addConfigValue("ry_channel_id", "");
            start();
            idle();
            assertEquals("_default_", Tracking.initParameters.channelId);
            assertEquals("热云的APPKEY为空，请检查后台配置是否正确", ShadowToast.getTextOfLatestToast());
        } finally {
            ParamsUtils.APPKEY = appKey;
        }
    }

    @Test
    public void loginReportsUidOrItsMd5WhenLong() throws Exception {
        start();
        LuaBridge.luaLogin("", 1);
        // substring(5) drops the "<- 1 " prefix before the JSON.
        String uid = new JSONObject(lua(1).get(0).substring(5)).getString("uid");
        String longUid = String.join("", Collections.nCopies(70, "u"));
        // A 70-character uid is stored where the next login reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("quicksdk", Context.MODE_PRIVATE).edit().putString("uid", longUid).commit();
        LuaBridge.luaLogin("", 1);
        // The short uid is reported as it is; the 70-character one as a fixed 32-character hex
        // value instead.
        assertEquals(Arrays.asList("login " + uid, "login 6B3247E539A93E6235CF1C8216D0925E"), Tracking.events);
    }

    @Test
    public void createdRoleIsReportedAndUpdateIsNot() {
        start();
        LuaBridge.luaSetUserInfo("{\"roleID\":\"r1\",\"isCreate\":true}", 1);
        LuaBridge.luaSetUserInfo("{\"roleID\":\"r1\",\"isCreate\":false}", 2);
        // Only the create call is reported; the update with isCreate false adds nothing.
        assertEquals(Arrays.asList("register r1"), Tracking.events);
    }

    @Test
    public void payStartAndPaidPaymentAreReported() throws Exception {
        start();
        Payment.setBillingPaid(true);
        LuaBridge.luaOrder("{\"cpOrderID\":\"cp1\",\"amount\":6}", 1);
        String sdkOrderID = new JSONObject(lua(1).get(0).substring(5)).getString("sdkOrderID");
        // The paid event may come after the order answer, so this waits up to 5 s for both events.
        for (int i = 0; i < 100 && Tracking.events.size() < 2; i++) {
            Thread.sleep(50);
        }
        // Both events carry the SDK order id, the type other, currency RMB and 6.0 from the
        // order's amount 6.
        assertEquals(Arrays.asList("payment_start " + sdkOrderID + " other RMB 6.0", "payment " + sdkOrderID + " other RMB 6.0"), Tracking.events);
    }

    @Test
    public void exitIsReported() {
        start();
        LuaBridge.luaExit("", 1);
        assertEquals(Arrays.asList("exit"), Tracking.events);
    }
}
