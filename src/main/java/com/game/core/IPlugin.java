package com.game.core;

/**
 * A part of the game's Java layer that the activity's PluginManager holds.
 */
public interface IPlugin {
    /**
     * Called once, right after setId, by PluginManager.addPlugin.
     */
    void initialize();

    void setId(String id);

    void permissionResult(int requestCode, String[] permissions, int[] grantResults);
}
