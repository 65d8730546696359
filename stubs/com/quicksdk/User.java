// Stand-in for the channel SDK's sign-in: no account service, a guest account on this device
// (uid made once and kept in SharedPreferences) with a new token at each login.
package com.quicksdk;

import android.app.Activity;
import android.content.SharedPreferences;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.plugin.PluginStatus;

import java.util.UUID;

/**
 * login fails until Sdk.init has succeeded; the uid stays the same across logins on a device while
 * the token changes, and logout only clears the user and reports success.
 */
public class User {
    private static final User instance = new User();
    UserInfo userInfo;
    GameRoleInfo gameRoleInfo;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (!Sdk.getInstance().inited) {
            QuickSDK.getInstance().loginNotifier.onFailed("the SDK is not inited", "");
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences("quicksdk", Activity.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("uid", uid).apply();
        }
        userInfo = new UserInfo(uid, "guest_" + uid.substring(0, 8), UUID.randomUUID().toString());
        QuickSDK.getInstance().loginNotifier.onSuccess(userInfo);
        PluginManager.getInstance().callPlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, userInfo);
    }

    public void logout(Activity activity) {
        userInfo = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        gameRoleInfo = roleInfo;
        PluginManager.getInstance().callPlugin(PluginNode.SET_GAME_ROLE, activity, roleInfo, isCreateRole);
    }
}
