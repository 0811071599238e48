package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.ads.AdPlugin;
import com.game.core.IPlugin;
import com.game.core.facebook.FacebookBridge;
import com.game.core.facebook.FacebookPlugin;
import com.game.core.share.ShareSDKPlugin;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startRegistersThePluginsAndAnswersLua() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        List<IPlugin> plugins = activity.getPluginManager().findPluginByClass(IPlugin.class);
        assertEquals(Arrays.asList(FacebookPlugin.class, AdPlugin.class, ShareSDKPlugin.class),
                Arrays.asList(plugins.get(0).getClass(), plugins.get(1).getClass(), plugins.get(2).getClass()));
        assertEquals(3, plugins.size());

        Cocos2dxLuaJavaBridge.CALLS.clear();
        FacebookBridge.getTokenNotAuthen(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Arrays.asList("7:{\"token\":\"\",\"userId\":\"\"}"), Cocos2dxLuaJavaBridge.CALLS);
    }
}
