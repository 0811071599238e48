package com.game.core;

import java.util.function.Consumer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * One stored Lua function id of a bridge; -1 means none is stored, and call skips.
 */
public class LuaCallback {
    private int luaFunctionId = -1;

    public void set(int luaFunctionId) {
        this.luaFunctionId = luaFunctionId;
    }

    /**
     * What a bridge's Lua entry point does: unless plugin is null, on the UI thread after 50 ms,
     * stores luaFunctionId in callBack (when the entry point has one) and calls the plugin.
     */
    public static <P> void runOnPlugin(final P plugin, final LuaCallback callBack, final int luaFunctionId, final Consumer<P> call) {
        if (plugin != null) {
            // The id is stored on the UI thread just before the plugin call, so an answer the
            // plugin gives during the call already finds it.
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.set(luaFunctionId);
                    }
                    call.accept(plugin);
                }
            }, 50);
        }
    }

    /**
     * Delivers value, as it is, to the stored function once the activity is resumed, on the GL
     * thread; with clear, the id is dropped after that delivery.
     */
    public void call(final String value, final boolean clear) {
        // Checked again on the GL thread: the id is read when the task runs, so a later set
        // changes where this value goes. A cleared id skips the delivery.
        if (luaFunctionId == -1) {
            return;
        }
        Cocos2dxActivityUtil.runOnResumed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A delivery with clear queued earlier may have dropped the id by now, so
                        // a second answer is not delivered.
                        if (luaFunctionId != -1) {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
                            if (clear) {
                                luaFunctionId = -1;
                            }
                        }
                    }
                });
            }
        });
    }
}
