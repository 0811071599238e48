package com.game.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's plugins in the order they were added.
 */
public class PluginManager {
    private final List<IPlugin> plugins = new ArrayList<IPlugin>();

    /**
     * Gives the plugin its id (its class name and position) and initializes it.
     */
    public void addPlugin(IPlugin plugin) {
        // Added before the id is built, so the count includes it: the third plugin, a
        // ShareSDKPlugin, gets "ShareSDKPlugin#3".
        plugins.add(plugin);
        plugin.setId(plugin.getClass().getSimpleName() + "#" + plugins.size());
        plugin.initialize();
    }

    /**
     * The registered plugins that are instances of cls, in the order they were added.
     */
    public List<IPlugin> findPluginByClass(Class<?> cls) {
        // A new list each call, never null; empty when nothing matches.
        List<IPlugin> found = new ArrayList<IPlugin>();
        for (IPlugin plugin : plugins) {
            if (cls.isInstance(plugin)) {
                found.add(plugin);
            }
        }
        return found;
    }
}
