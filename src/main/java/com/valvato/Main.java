/*
 * Connects the Lua game to the channel SDK, the analytics and protection SDKs and a few system
 * screens. onCreate stores the activity, reads stored privacy consent, starts the optional SDKs by
 * Config flags, registers notifiers that turn SDK results into JSON answers, and only then starts
 * SDK init. setUserInfo keeps the role that pay later sends with each order, so a role should be
 * set before paying. Every answer names a Lua callback and says whether the Lua handle is released
 * after it.
 */
package com.valvato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.netease.htprotect.HTProtect;
import com.qk.plugin.customservice.view.ChatActivity;
import com.quicksdk.Extend;
import com.quicksdk.FuncType;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.net.ApiResult;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.valvato.general.Config;
import com.valvato.general.FileUtils;
import com.valvato.general.Global;
import com.valvato.general.LuaBridge;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity. LuaBridge calls its public methods on the UI thread, and it answers Lua
 * through LuaBridge.callLua.
 */
public class Main extends Cocos2dxActivity {
    private static final String TAG = "Main";
    // Written when the player agrees to the privacy policy.
    private static final String PRIVACE_FILE = "privace_agreed";
    /**
     * The last role from setUserInfo; null until then, and pay passes it on as it is.
     */
    private GameRoleInfo roleInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored in Global before any SDK starts.
        Global.activity = this;
        // 1 when the file written by an earlier agreement exists, else 0; showPrivace also sets it
        // to 1 when the player agrees.
        Config.init_privace = FileUtils.isFileExist(this, PRIVACE_FILE) ? 1 : 0;
        AppConfig config = AppConfig.getInstance();
        // Analytics and protection start only when their Config flags are set; otherwise
        // Global.taInstance is not set here.
        if (Config.is_ta) {
            Global.taInstance = ThinkingAnalyticsSDK.sharedInstance(this, config.getConfigValue("ta_app_id"), config.getConfigValue("ta_server_url"));
        }
        if (Config.is_yd) {
            HTProtect.init(this, config.getConfigValue("yd_product_id"));
        }
        // Notifiers are registered before Sdk.init so that init and every later call find a
        // listener for their results.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Only success sets the flag; a failed init leaves it as it was and writes only a
                // log line.
                Config.is_sdk_init = true;
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "sdk init failed: " + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Not released: the SDK may log in again by itself.
                LuaBridge.callLua("login_callback", json("code", 0, "uid", userInfo.getUID(), "username", userInfo.getUserName(), "token", userInfo.getToken()), false);
            }

            @Override
            public void onFailed(String message, String trace) {
                // A failed login answers code 1 with the SDK message and, like success, keeps the
                // Lua handle.
                LuaBridge.callLua("login_callback", json("code", 1, "msg", message), false);
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Logout answers the plain text success rather than JSON and also keeps the
                // handle.
                LuaBridge.callLua("logout_callback", "success", false);
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // Payment results release the handle, unlike login; success carries code 0 and
                // both order ids.
                LuaBridge.callLua("rmb_order_callback", json("code", 0, "sdkOrderID", sdkOrderID, "cpOrderID", cpOrderID), true);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // Failure sends code 1 with the game's order id and the SDK message, so Lua can
                // match it to its order.
                LuaBridge.callLua("rmb_order_callback", json("code", 1, "cpOrderID", cpOrderID, "msg", message), true);
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // The activity finishes only when the SDK reports a confirmed exit; exit() itself
                // never finishes it.
                finish();
            }
        });
        // Init starts last; its result arrives through the init notifier above.
        Sdk.getInstance().init(this, config.getConfigValue("product_code"), config.getConfigValue("product_key"));
    }

    /** A JSON object text of the given name and value pairs. */
    private static String json(Object... pairs) {
        // Pairs are read as key then value: json("code", 0, "msg", "x") gives
        // {"code":0,"msg":"x"}. Callers pass an even count with String keys, or the cast or the i
        // + 1 index throws.
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                // put throws JSONException for a null key or a non-finite number; pairs before it
                // are kept and the rest are skipped, since the catch is outside the loop.
                obj.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null value makes put drop that key, so it is absent from the text.
        return obj.toString();
    }

    public void login() {
        // The result comes back through the login notifier, not from this call.
        User.getInstance().login(this);
    }

    public void logout() {
        User.getInstance().logout(this);
    }

    /** The role is kept for pay. */
    public void setUserInfo(String params) {
        try {
            // Missing fields become empty strings through optString and isCreate defaults to
            // false; only unparsable params skip both the stored role and the SDK call.
            JSONObject obj = new JSONObject(params);
            GameRoleInfo info = new GameRoleInfo();
            info.setServerID(obj.optString("serverID"));
            info.setServerName(obj.optString("serverName"));
            info.setRoleID(obj.optString("roleID"));
            info.setRoleName(obj.optString("roleName"));
            info.setRoleLevel(obj.optString("roleLevel"));
            info.setVipLevel(obj.optString("vipLevel"));
            info.setBalance(obj.optString("balance"));
            info.setPartyName(obj.optString("partyName"));
            // Kept for every later pay until the next setUserInfo.
            roleInfo = info;
            // The SDK passes the role and isCreate on to SET_GAME_ROLE plug-ins; the ReYun one
            // reports a registration only when isCreate is true.
            User.getInstance().setGameRoleInfo(this, info, obj.optBoolean("isCreate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void pay(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            OrderInfo order = new OrderInfo();
            // cpOrderID and amount are required: getString and getDouble throw when they are
            // missing, and the catch below answers the failure.
            order.setCpOrderID(obj.getString("cpOrderID"));
            order.setGoodsID(obj.optString("goodsID"));
            order.setGoodsName(obj.optString("goodsName"));
            // count defaults to 0 when absent.
            order.setCount(obj.optInt("count"));
            order.setAmount(obj.getDouble("amount"));
            order.setExtrasParams(obj.optString("extrasParams"));
            // Sends the role kept by the last setUserInfo, or null if there was none.
            Payment.getInstance().pay(this, order, roleInfo);
        } catch (JSONException e) {
            // Bad JSON is answered at once in the shape of an SDK pay failure, but with no
            // cpOrderID since the order was never read.
            LuaBridge.callLua("rmb_order_callback", json("code", 1, "msg", e.getMessage()), true);
        }
    }

    /** params is an sdkOrderID; the server is asked off the UI thread. */
    public void payConsume(final String params) {
        // The network call blocks, so each call runs on a new thread and the answer goes to Lua
        // from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> payparams = new HashMap<>();
                payparams.put("order_no", params);
                ApiResult result = Connect.getInstance().extramsNetApi(Main.this, "/v2/users/checkpaystatus", payparams);
                // Success forwards the server's data object as JSON text; failure answers code 1
                // with the error.
                LuaBridge.callLua("rmb_order_consume_callback", result.getResult() ? result.getData().toString() : json("code", 1, "msg", result.getError()), true);
            }
        }).start();
    }

    public void bind(String params) {
        // Whatever callFunction returns is answered straight back and the handle released.
        LuaBridge.callLua("bind_callback", Extend.getInstance().callFunction(this, FuncType.BIND, params), true);
    }

    /** The SDK's exit success finishes this activity. */
    public void exit() {
        Sdk.getInstance().exit(this);
    }

    public boolean isShowExit() {
        return QuickSDK.getInstance().isShowExitDialog();
    }

    public void openFloat() {
        // Shows the SDK's floating toolbar; hiding it below works the same way, and neither
        // answers Lua here.
        Extend.getInstance().callFunction(this, FuncType.SHOW_TOOLBAR);
    }

    public void closeFloat() {
        Extend.getInstance().callFunction(this, FuncType.HIDE_TOOLBAR);
    }

    /** Opens the customer-service chat on the page params. */
    public void service(String params) {
        // An empty params still opens the chat, which then reloads the last page it showed.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("url", params);
        startActivity(intent);
    }

    /** Agree keeps the consent and answers "1"; Disagree answers "0". */
    public void showPrivace() {
        // Not cancelable, so only a button closes it and Lua always gets one of the two answers.
        new AlertDialog.Builder(this)
                .setTitle(R.string.privace_title)
                .setMessage(R.string.privace_text)
                .setCancelable(false)
                .setPositiveButton(R.string.privace_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is written before the flag and the answer, so consent holds
                        // across restarts from now on.
                        FileUtils.writeToFile(Main.this, PRIVACE_FILE, "1");
                        Config.init_privace = 1;
                        LuaBridge.callLua("showPrivace_callback", "1", true);
                    }
                })
                .setNegativeButton(R.string.privace_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is written, so the next start reads 0 again.
                        LuaBridge.callLua("showPrivace_callback", "0", true);
                    }
                })
                .show();
    }

    /** Hands the package file at path params to the system installer. */
    public void reinstall(String params) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(params)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** Opens the download page params in the browser and finishes. */
    public void reinstallURL(String params) {
        // Unlike reinstall, the game does not stay open after handing off the page.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params)));
        finish();
    }

    public void ydDataSign(String params) {
        // The signature of params is answered in the same call.
        LuaBridge.callLua("yddatasign_callback", HTProtect.getDataSign(params, 0), true);
    }

    /** params is {"request":int,"data":string}. */
    public void ydIoctl(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            // request is required and data defaults to empty; bad JSON is only logged, so Lua gets
            // no answer.
            LuaBridge.callLua("ydioctl_callback", HTProtect.ioctl(obj.getInt("request"), obj.optString("data")), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** params is the business id. */
    public void ydToken(String params) {
        LuaBridge.callLua("ydtoken_callback", HTProtect.getToken(3000, params), true);
    }
}
