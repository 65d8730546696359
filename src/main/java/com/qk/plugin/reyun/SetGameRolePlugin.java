/*
 * Runs when the game's role is set, and reports a newly created role's id to ReYun tracking as a
 * registration, but only after the plug-in is initialized.
 */
package com.qk.plugin.reyun;

import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.plugin.IPlugin;
import com.reyun.tracking.sdk.Tracking;

public class SetGameRolePlugin implements IPlugin {
    @Override
    public void callPlugin(Object... params) {
        Log.d("com.qk.plugin.reyun", "call SetGameRolePlugin");
        // params[1] must be the role and params[2] the created flag; a shorter array or other
        // types throw here.
        GameRoleInfo roleInfo = (GameRoleInfo) params[1];
        boolean isCreateRole = (Boolean) params[2];
        if (ParamsUtils.isInited && isCreateRole) {
            //创建角色时调用热云注册接口
            Log.i("com.qk.plugin.reyun", "调用热云注册接口，roleId == " + roleInfo.getRoleID());
            Tracking.setRegisterWithAccountID(roleInfo.getRoleID());
        }
    }
}
