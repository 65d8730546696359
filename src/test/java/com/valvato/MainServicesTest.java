/*
 * Each test starts Main, drives an entry point through LuaBridge, then checks the recorded answer,
 * the started intent, Config, or the state kept by the analytics instance.
 */
package com.valvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.valvato.general.Config;
import com.valvato.general.Global;
import com.valvato.general.LuaBridge;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Privacy consent, reinstall, analytics and game protection, as Lua calls them. */
public class MainServicesTest extends AppBase {
    /**
     * Opens the dialog from Lua as handle 1 and checks by its title that it is the privacy dialog.
     */
    private static AlertDialog privacyDialog() {
        LuaBridge.luaShowPrivace("", 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void agreeKeepsConsentAcrossRestarts() throws Exception {
        start();
        privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Agree answers 1 and releases handle 1.
        assertEquals(Arrays.asList("<- 1 1", "release 1"), lua(2));
        // A second start builds a new Main whose onCreate finds the consent file, so the config
        // answer reports init_privace 1.
        start();
        LuaBridge.luaGetConfig("", 2);
        assertEquals(1, new JSONObject(lua(3).get(2).substring(5)).getInt("init_privace"));
    }

    @Test
    public void disagreeKeepsNothing() throws Exception {
        start();
        privacyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("<- 1 0", "release 1"), lua(2));
        start();
        // No file was written, so the new Main reads 0.
        assertEquals(0, Config.init_privace);
    }

    @Test
    public void reinstallStartsTheInstallerOrThePage() {
        Main main = start();
        LuaBridge.luaReinstall("/sdcard/Download/game.apk", 1);
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("file:///sdcard/Download/game.apk", installer.getDataString());
        // The installer leaves the game running, while the download page finishes it.
        assertFalse(main.isFinishing());
        LuaBridge.luaReinstallURL("https://example.com/download", 2);
        assertEquals("https://example.com/download", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void analyticsKeepsWhatLuaSends() throws Exception {
        Config.is_ta = true;
        start();
        LuaBridge.taLogin("player1");
        LuaBridge.taSetSuperProperties("{\"channel\":\"c1\",\"level\":1}");
        LuaBridge.taTrack("level_up", "{\"level\":2}");
        // Malformed properties drop that event, so only level_up is kept, merged with the super
        // properties and with its own level 2 over the super level 1.
        LuaBridge.taTrack("broken", "{");
        LuaBridge.taUserSet("{\"name\":\"Hero\"}");
        LuaBridge.taUserSetOnce("{\"name\":\"Other\",\"first_day\":\"d1\"}");
        assertEquals(Arrays.asList("level_up {\"channel\":\"c1\",\"level\":2}"), Global.taInstance.events);
        // userSetOnce keeps the name already set and adds only first_day.
        assertEquals("{\"name\":\"Hero\",\"first_day\":\"d1\"}", Global.taInstance.userProperties.toString());
        LuaBridge.luaGetConfig("", 1);
        JSONObject config = new JSONObject(lua(1).get(0).substring(5));
        assertEquals(Global.taInstance.getDeviceId(), config.getString("ta_device_id"));
        assertEquals("player1", config.getString("ta_distinct_id"));
        LuaBridge.taLogout();
        // After logout the distinct id is no longer the login id.
        assertNotEquals("player1", Global.taInstance.getDistinctId());
    }

    @Test
    public void analyticsCallsOnlyLogWithoutIsTa() {
        start();
        LuaBridge.taLogin("player1");
        LuaBridge.taTrack("level_up", "{}");
        // Without is_ta no analytics instance is made, and the calls still must not throw.
        assertNull(Global.taInstance);
    }

    @Test
    public void protectionSignsAnswersAndMakesTokens() throws Exception {
        Config.is_yd = true;
        start();
        LuaBridge.luaYdDataSign("data", 1);
        LuaBridge.luaYdDataSign("data", 2);
        LuaBridge.luaYdDataSign("other", 3);
        LuaBridge.luaYdIoctl("{\"request\":1,\"data\":\"\"}", 4);
        LuaBridge.luaYdToken("business", 5);
        LuaBridge.luaYdToken("business", 6);
        // Six calls each add an answer and a release, twelve entries in all, with the answers at
        // even indexes 0 to 10.
        String sign = lua(12).get(0).substring(5);
        // The same data must give the same 64-character sign and other data a different one.
        assertEquals(64, sign.length());
        assertEquals("<- 2 " + sign, lua(12).get(2));
        assertNotEquals("<- 3 " + sign, lua(12).get(4));
        // Request 1 with empty data is answered 1.
        assertEquals("<- 4 1", lua(12).get(6));
        String token = lua(12).get(8).substring(5);
        assertFalse(token.isEmpty());
        // Two tokens for the same business id must differ.
        assertNotEquals("<- 6 " + token, lua(12).get(10));
    }
}
