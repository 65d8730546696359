// Stand-in for the channel SDK's plug-in host: keeps the plug-ins of each node, one of each class,
// and calls them in the order they were registered.
package com.quicksdk.plugin;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private final Map<PluginNode, Map<Class<?>, IPlugin>> plugins = new EnumMap<PluginNode, Map<Class<?>, IPlugin>>(PluginNode.class);

    public static PluginManager getInstance() {
        return instance;
    }

    public void registerPlugin(PluginNode node, IPlugin plugin) {
        if (!plugins.containsKey(node)) {
            plugins.put(node, new LinkedHashMap<Class<?>, IPlugin>());
        }
        plugins.get(node).put(plugin.getClass(), plugin);
    }

    public void callPlugin(PluginNode node, Object... params) {
        if (plugins.containsKey(node)) {
            for (IPlugin plugin : plugins.get(node).values()) {
                plugin.callPlugin(params);
            }
        }
    }
}
