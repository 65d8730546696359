// Stand-in for the channel SDK's plug-in entry: QuickSdkApplication calls it for each class named
// in the meta-data quicksdk_plugins.
package com.quicksdk.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager pluginManager);
}
