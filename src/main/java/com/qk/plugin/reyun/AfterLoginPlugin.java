/*
 * On LOGIN_SUCCESS, reports the user's UID to the Tracking SDK once ParamsUtils.isInited is true.
 * params holds the Activity, the PluginStatus and the UserInfo at indexes 0, 1 and 2.
 */
package com.qk.plugin.reyun;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.plugin.IPlugin;
import com.quicksdk.plugin.PluginStatus;
import com.reyun.tracking.sdk.Tracking;

public class AfterLoginPlugin implements IPlugin {
    @Override
    public void callPlugin(Object... params) {
        Log.d("com.qk.plugin.reyun", "call AfterLoginPlugin");
        Activity activity = (Activity) params[0];
        UserInfo userInfo = (UserInfo) params[2];
        Log.d("com.qk.plugin.reyun", "call AfterLoginPlugin, activity = " + activity);
        Log.i("com.qk.plugin.reyun", "uid == " + userInfo.getUID());
        PluginStatus status = (PluginStatus) params[1];
        switch (status) {
            case LOGIN_SUCCESS:
                Log.d("com.qk.plugin.reyun", "call AfterLoginPlugin LOGIN_SUCCESS");
                if (ParamsUtils.isInited) {
                    //设置登录成功后的游戏账号ID，超过64位时传入MD5值
                    String uid = userInfo.getUID();
                    // A UID longer than 64 characters is replaced by its 32-character uppercase
                    // MD5 hex, so a 100-character UID is sent as 32 characters.
                    if (uid.length() > 64) {
                        uid = Md5Util.getMD5(uid);
                    }
                    Log.i("com.qk.plugin.reyun", "传入热云的uid == " + uid);
                    Tracking.setLoginSuccessBusiness(uid);
                }
                break;
            default:
                break;
        }
    }
}
