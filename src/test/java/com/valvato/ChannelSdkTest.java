/*
 * Checks each Lua entry point of Main against the channel SDK under Robolectric: every call goes
 * through LuaBridge with a handle, and the recorded answers are parsed as JSON and compared. The
 * recorded list grows across calls within a test, so lua(n).get(i) picks the i-th entry, and calls
 * that release their handle add a release line after each answer.
 */
package com.valvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quicksdk.Payment;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.plugin.IPlugin;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.utility.AppConfig;
import com.valvato.general.Config;
import com.valvato.general.LuaBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ChannelSdkTest extends AppBase {
    /**
     * A full order; its amount 6 comes back as 6.0 from the consume check.
     */
    private static final String ORDER = "{\"cpOrderID\":\"cp1\",\"goodsID\":\"g1\",\"goodsName\":\"Gems\",\"count\":1,\"amount\":6,\"extrasParams\":\"x\"}";

    /**
     * Checks that the entry answers this handle and parses the rest: for handle 12 the prefix "<-
     * 12 " is 4 + 2 = 6 characters.
     */
    private static JSONObject answer(String call, int handle) throws Exception {
        assertTrue(call, call.startsWith("<- " + handle + " "));
        return new JSONObject(call.substring(4 + String.valueOf(handle).length()));
    }

    @Test
    public void loginAndLogoutAnswerWithoutRelease() throws Exception {
        start();
        LuaBridge.luaLogin("", 3);
        JSONObject login = answer(lua(1).get(0), 3);
        assertEquals(0, login.getInt("code"));
        assertFalse(login.getString("uid").isEmpty());
        assertFalse(login.getString("username").isEmpty());
        assertFalse(login.getString("token").isEmpty());
        LuaBridge.luaLogout("", 4);
        // Login and logout each add one answer and no release, so two entries hold everything.
        assertEquals(Arrays.asList(lua(1).get(0), "<- 4 success"), lua(2));
    }

    @Test
    public void loginBeforeInitFails() throws Exception {
        // An empty product key must make init fail, leaving is_sdk_init false.
        AppConfig.getInstance().addConfigValue("product_key", "");
        start();
        assertFalse(Config.is_sdk_init);
        LuaBridge.luaLogin("", 3);
        JSONObject login = answer(lua(1).get(0), 3);
        assertEquals(1, login.getInt("code"));
        assertFalse(login.getString("msg").isEmpty());
    }

    @Test
    public void roleGoesToTheSdk() throws Exception {
        final List<Object> seen = new ArrayList<>();
        // Registered before start so the plug-in is in place when the role reaches the SDK.
        PluginManager.getInstance().registerPlugin(PluginNode.SET_GAME_ROLE, new IPlugin() {
            @Override
            public void callPlugin(Object... params) {
                seen.add(((GameRoleInfo) params[1]).getRoleID());
                seen.add(params[2]);
            }
        });
        start();
        LuaBridge.luaSetUserInfo("{\"serverID\":\"1\",\"roleID\":\"r7\",\"roleName\":\"Hero\",\"isCreate\":true}", 5);
        // The role is answered success and its handle released.
        assertEquals(Arrays.asList("<- 5 success", "release 5"), lua(2));
        assertEquals(Arrays.asList("r7", true), seen);
    }

    @Test
    public void orderAnswersUnpaidPaidAndBadJson() throws Exception {
        start();
        // Without billing paid the order fails with code 1; its answer and release make two
        // entries, so the paid answer is the third.
        LuaBridge.luaOrder(ORDER, 1);
        JSONObject unpaid = answer(lua(1).get(0), 1);
        assertEquals(1, unpaid.getInt("code"));
        assertEquals("cp1", unpaid.getString("cpOrderID"));
        Payment.setBillingPaid(true);
        LuaBridge.luaOrder(ORDER, 2);
        JSONObject paid = answer(lua(3).get(2), 2);
        assertEquals(0, paid.getInt("code"));
        assertEquals("cp1", paid.getString("cpOrderID"));
        assertFalse(paid.getString("sdkOrderID").isEmpty());
        // Malformed JSON never reaches the SDK and is answered with code 1 by pay itself, at index
        // 4.
        LuaBridge.luaOrder("{", 3);
        assertEquals(1, answer(lua(5).get(4), 3).getInt("code"));
    }

    @Test
    public void orderConsumeAsksTheServer() throws Exception {
        start();
        Payment.setBillingPaid(true);
        LuaBridge.luaOrder(ORDER, 1);
        String sdkOrderID = answer(lua(1).get(0), 1).getString("sdkOrderID");
        // Consume asks the server with the SDK order id, and the data object returned describes
        // that order.
        LuaBridge.luaOrderConsume(sdkOrderID, 2);
        JSONObject known = answer(lua(3).get(2), 2);
        assertEquals(sdkOrderID, known.getString("order_no"));
        assertEquals("1", known.getString("pay_status"));
        assertEquals(6.0, known.getDouble("amount"), 0);
        // An unknown order is answered with code 1 and a message naming the order.
        LuaBridge.luaOrderConsume("no-such-order", 3);
        JSONObject unknown = answer(lua(5).get(4), 3);
        assertEquals(1, unknown.getInt("code"));
        assertTrue(unknown.getString("msg").contains("no-such-order"));
    }

    @Test
    public void bindNeedsALogin() throws Exception {
        start();
        LuaBridge.luaLogin("", 1);
        String uid = answer(lua(1).get(0), 1).getString("uid");
        LuaBridge.luaBind("player@example.com", 2);
        JSONObject bound = answer(lua(2).get(1), 2);
        assertEquals(uid, bound.getString("uid"));
        assertEquals("player@example.com", bound.getString("account"));
        LuaBridge.luaLogout("", 3);
        LuaBridge.luaBind("player@example.com", 4);
        // Entries run login, bind answer, bind release, logout, so the second bind's answer is at
        // index 4 and starts with bind failed instead of JSON.
        assertTrue(lua(6).get(4).startsWith("<- 4 bind failed"));
    }

    @Test
    public void exitAndItsSetting() throws Exception {
        Main main = start();
        LuaBridge.luaIsShowExit("", 1);
        // Setting show_exit_dialog to false changes the next answer without a restart.
        AppConfig.getInstance().addConfigValue("show_exit_dialog", "false");
        LuaBridge.luaIsShowExit("", 2);
        assertEquals(Arrays.asList("<- 1 {\"isShowExit\":true}", "release 1", "<- 2 {\"isShowExit\":false}", "release 2"), lua(4));
        LuaBridge.luaExit("", 3);
        assertTrue(main.isFinishing());
    }

    @Test
    public void floatIsShownThenGone() {
        Main main = start();
        ViewGroup content = main.findViewById(android.R.id.content);
        LuaBridge.luaOpenFloat("", 1);
        // The toolbar is the content view's only child while shown and is removed again.
        assertEquals(1, content.getChildCount());
        LuaBridge.luaCloseFloat("", 2);
        assertEquals(0, content.getChildCount());
    }
}
