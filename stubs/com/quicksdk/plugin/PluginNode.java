// Stand-in for the channel SDK's plug-in nodes: the points at which the SDK calls plug-ins.
package com.quicksdk.plugin;

public enum PluginNode {
    BEFORE_INIT, AFTER_INIT, AFTER_LOGIN, SET_GAME_ROLE, BEFOER_CHANNEL_PAY, AFTER_EXIT
}
