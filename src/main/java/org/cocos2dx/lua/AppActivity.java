/*
 * Launcher activity that registers three plugins after the base setup, so each gets the id
 * SimpleName#position: FacebookPlugin#1, AdPlugin#2, ShareSDKPlugin#3.
 */
package org.cocos2dx.lua;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.game.ads.AdPlugin;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.facebook.FacebookPlugin;
import com.game.core.share.ShareSDKPlugin;

/**
 * The activity Android launches: it registers the game's plugins, which Lua reaches through the
 * bridges.
 */
public class AppActivity extends Cocos2dxActivityWrapper {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only for a build with the debuggable flag set; it is passed to ShareSDKPlugin.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        getPluginManager().addPlugin(new FacebookPlugin());
        getPluginManager().addPlugin(new AdPlugin(mFrameLayout));
        getPluginManager().addPlugin(new ShareSDKPlugin(isDebug));
    }
}
