/*
 * Static entry points that Lua calls to reach the first registered ShareSDKPlugin, plus public
 * methods through which share targets in other packages, such as ShareLine and ShareSMS, answer
 * Lua. Each call goes out through LuaCallback.runOnPlugin, which stores the Lua function id in a
 * static LuaCallback and runs the plugin on the main thread after 50 ms. Answers come back as
 * strings once the activity is resumed, on the GL thread.
 */
package com.game.core.share;

import android.util.Log;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;
import com.game.core.LuaCallback;

import java.util.List;

/**
 * Static entry points called from Lua for the share calls; each stores its Lua callback and calls
 * ShareSDKPlugin on the UI thread after a 50 ms delay. Results go back as strings.
 */
public class ShareSDKBridge {
    private static final String TAG = ShareSDKBridge.class.getSimpleName();

    /**
     * Set by showFBShare, showLineShare, showPhotoShare and shareOnlyPhotoShare; it stays stored.
     */
    private static final LuaCallback shareCompleteCallBack = new LuaCallback();
    /**
     * Separate slots, so an answer from showWAPPShare or shareToPlatform never reaches a function
     * stored by the four complete-callback shares.
     */
    private static final LuaCallback shareToWhatAppCallBack = new LuaCallback();
    private static final LuaCallback shareToPlatformCallBack = new LuaCallback();
    private static final LuaCallback compressCallBack = new LuaCallback();

    /**
     * Returns the first registered ShareSDKPlugin, or null when none is registered.
     */
    private static ShareSDKPlugin getShareSDKPlugin() {
        // Looked up afresh on every entry-point call; a missing plugin makes that call do nothing
        // and leaves the stored callback as it was.
        List<IPlugin> findPlugins = Cocos2dxActivityWrapper.getContext().getPluginManager().findPluginByClass(ShareSDKPlugin.class);
        if (findPlugins != null && findPlugins.size() > 0) {
            return ((ShareSDKPlugin) findPlugins.get(0));
        } else {
            Log.d(TAG, "ShareSDKPlugin not found");
        }
        return null;
    }

    public static void showFBShare(final String url, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getShareSDKPlugin(), shareCompleteCallBack, luaFunctionId, plugin -> plugin.showFBShare(url));
    }

    public static void showLineShare(final String txt, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getShareSDKPlugin(), shareCompleteCallBack, luaFunctionId, plugin -> plugin.showLineShare(txt));
    }

    public static void showWAPPShare(final String txt, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getShareSDKPlugin(), shareToWhatAppCallBack, luaFunctionId, plugin -> plugin.showWAPPShare(txt));
    }

    public static void showPhotoShare(final String title, final String content, final String pcurl, final int shareType,
                                      final String url, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getShareSDKPlugin(), shareCompleteCallBack, luaFunctionId, plugin -> plugin.showPhotoShare(title, content, pcurl, shareType, url));
    }

    public static void shareOnlyPhotoShare(final String picurl, final int sharetype, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getShareSDKPlugin(), shareCompleteCallBack, luaFunctionId, plugin -> plugin.shareOnlyPhotoShare(picurl, sharetype));
    }

    public static void shareToPlatform(final String shareInfo, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getShareSDKPlugin(), shareToPlatformCallBack, luaFunctionId, plugin -> plugin.shareToPlatform(shareInfo));
    }

    public static void compressBitmap(final String path, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getShareSDKPlugin(), compressCallBack, luaFunctionId, plugin -> plugin.compressBitmap(path));
    }

    public static void showTestShare(final String content, final String url, final int sharetype) {
        // No callback and id -1 make runOnPlugin skip storing, so this call neither sets nor
        // clears any stored Lua function.
        LuaCallback.runOnPlugin(getShareSDKPlugin(), null, -1, plugin -> plugin.showTestShare(content, url, sharetype));
    }

    public static void callLuaShareCompleteCallbackMethod(String result) {
        // Always passes false, so the id stays and every later share-complete answer goes to the
        // same function until a new share call replaces it.
        shareCompleteCallBack.call(result, false);
    }

    public static void callLuaShareToWhatAppResult(String result, boolean clear) {
        shareToWhatAppCallBack.call(result, clear);
    }

    public static void callLuaShareToPlatformResult(String result, boolean clear) {
        // ShareLine and ShareSMS report failed here with clear true, which drops the id after that
        // one delivery.
        shareToPlatformCallBack.call(result, clear);
    }

    public static void callLuaCompressResult(String result) {
        // Never clears, like the share-complete callback.
        compressCallBack.call(result, false);
    }
}
