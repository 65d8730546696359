// Stand-in for the channel SDK's plug-in status, handed to the AFTER_INIT and AFTER_LOGIN plug-ins.
package com.quicksdk.plugin;

public enum PluginStatus {
    INIT_SUCCESS, LOGIN_SUCCESS
}
