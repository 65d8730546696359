/*
 * Hooks this package's plugins into QuickSDK's plugin nodes. BeforeInitPlugin pre-initialises
 * Tracking and AfterInitPlugin performs the full init. The remaining plugins report login, game
 * role, pay and exit events.
 */
package com.qk.plugin.reyun;

import android.util.Log;

import com.quicksdk.plugin.IPluginInit;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;

public class Manager implements IPluginInit {
    public static final String TAG = "com.qk.plugin.reyun";

    @Override
    public void registerPlugins(PluginManager pluginManager) {
        Log.d(TAG, "registerPlugins");

        pluginManager.registerPlugin(PluginNode.AFTER_INIT, new AfterInitPlugin());
        pluginManager.registerPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
        pluginManager.registerPlugin(PluginNode.SET_GAME_ROLE, new SetGameRolePlugin());
        pluginManager.registerPlugin(PluginNode.AFTER_EXIT, new AfterExitPlugin());
        pluginManager.registerPlugin(PluginNode.BEFOER_CHANNEL_PAY, new BeforeChannelPayPlugin());

        //BEFORE_INIT(渠道预初始化节点)，做热云预初始化
        pluginManager.registerPlugin(PluginNode.BEFORE_INIT, new BeforeInitPlugin());

    }
}
