/*
 * Static entry points that Lua calls to reach the first registered FacebookPlugin, plus
 * package-private methods the plugin uses to answer. Each entry point looks the plugin up on the
 * calling thread. LuaCallback.runOnPlugin then stores the Lua function id in that request's own
 * static LuaCallback and calls the plugin on the main thread 50 ms later. With no plugin
 * registered, nothing is stored and Lua never hears back. Answers travel back through callLua*,
 * which wait until the activity is resumed and then call Lua on the GL thread.
 */
package com.game.core.facebook;

import android.util.Log;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;
import com.game.core.LuaCallback;

import java.util.List;

/**
 * Static entry points called from Lua for the Facebook calls; each stores its Lua callback and
 * calls FacebookPlugin on the UI thread after a 50 ms delay. Results go back as strings.
 */
public class FacebookBridge {
    private static final String TAG = FacebookBridge.class.getSimpleName();

    /**
     * One slot per kind of request. A new request of the same kind replaces the stored id when its
     * delayed runnable runs, so only the latest caller is answered.
     */
    private static final LuaCallback loginCallBack = new LuaCallback();
    private static final LuaCallback getCurrentTokenCallBack = new LuaCallback();
    private static final LuaCallback getTokenNotAuthenCallBack = new LuaCallback();
    private static final LuaCallback authenFBTokenCallBack = new LuaCallback();
    /**
     * Shared by gameInvite and sendInvites, so an invite result goes to whichever of the two ran
     * last.
     */
    private static final LuaCallback inviteCallBack = new LuaCallback();
    private static final LuaCallback invitableFriendsCallBack = new LuaCallback();
    private static final LuaCallback invitableFriendsInGameCallBack = new LuaCallback();

    /**
     * Returns the first registered FacebookPlugin, or null when none is registered.
     */
    public static FacebookPlugin getFacebookLoginPlugin() {
        List<IPlugin> findPlugins = Cocos2dxActivityWrapper.getContext().getPluginManager().findPluginByClass(FacebookPlugin.class);
        // If several FacebookPlugin instances were registered, only the first one added would be
        // used.
        if (findPlugins != null && findPlugins.size() > 0) {
            return ((FacebookPlugin) findPlugins.get(0));
        } else {
            Log.d(TAG, "FacebookPlugin not found");
        }
        return null;
    }

    public static void login(final int luaFunctionId) {
        // The id is stored just before the plugin call, on the same thread, so an answer the
        // plugin gives straight away already finds it.
        LuaCallback.runOnPlugin(getFacebookLoginPlugin(), loginCallBack, luaFunctionId, FacebookPlugin::login);
    }

    public static void getCurrentToken(final int luaFunctionId) {
        LuaCallback.runOnPlugin(getFacebookLoginPlugin(), getCurrentTokenCallBack, luaFunctionId, FacebookPlugin::getCurrentToken);
    }

    public static void getTokenNotAuthen(final int luaFunctionId) {
        LuaCallback.runOnPlugin(getFacebookLoginPlugin(), getTokenNotAuthenCallBack, luaFunctionId, FacebookPlugin::getTokenNotAuthen);
    }

    public static void authenFBToken(final int luaFunctionId) {
        LuaCallback.runOnPlugin(getFacebookLoginPlugin(), authenFBTokenCallBack, luaFunctionId, FacebookPlugin::authenFBToken);
    }

    public static void getInvitableFriends(final int limit, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getFacebookLoginPlugin(), invitableFriendsCallBack, luaFunctionId, plugin -> plugin.getInvitableFriends(limit));
    }

    public static void getInvitableFriendsInGame(final int limit, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getFacebookLoginPlugin(), invitableFriendsInGameCallBack, luaFunctionId, plugin -> plugin.getInvitableFriendsInGame(limit));
    }

    public static void gameInvite(final String title, final String message, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getFacebookLoginPlugin(), inviteCallBack, luaFunctionId, plugin -> plugin.gameInvite(title, message));
    }

    public static void sendInvites(final String toIds, final String title, final String message, final int luaFunctionId) {
        LuaCallback.runOnPlugin(getFacebookLoginPlugin(), inviteCallBack, luaFunctionId, plugin -> plugin.sendInvites(toIds, title, message));
    }

    // Each delivers its string to the stored Lua function; clear drops the id after that delivery.

    static void callLuaLogin(String result, boolean clear) {
        // Package-private, so only classes in this package, such as FacebookPlugin, can answer Lua
        // through these methods.
        loginCallBack.call(result, clear);
    }

    static void callLuaGetCurrentToken(String result, boolean clear) {
        // With clear false the id stays, so later results of this kind reach the same Lua
        // function; a result sent while no id is stored is dropped.
        getCurrentTokenCallBack.call(result, clear);
    }

    static void callLuaGetTokenNotAuthen(String result, boolean clear) {
        getTokenNotAuthenCallBack.call(result, clear);
    }

    static void callLuaAuthenFBToken(String result, boolean clear) {
        authenFBTokenCallBack.call(result, clear);
    }

    static void callLuaInviteResult(String result, boolean clear) {
        inviteCallBack.call(result, clear);
    }

    static void callLuaInvitableFriendsResult(String result, boolean clear) {
        invitableFriendsCallBack.call(result, clear);
    }

    static void callLuaInvitableFriendsInGameResult(String result, boolean clear) {
        invitableFriendsInGameCallBack.call(result, clear);
    }
}
