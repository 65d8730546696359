// Stand-in for the channel SDK's plug-in interface: called with the node's arguments.
package com.quicksdk.plugin;

public interface IPlugin {
    void callPlugin(Object... params);
}
