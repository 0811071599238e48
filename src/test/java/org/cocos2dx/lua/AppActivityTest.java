/*
 * Checks that starting AppActivity registers its plugins in order, and that a Facebook bridge call
 * reaches Lua at once when the activity is resumed but only after resume when it is paused.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.game.ads.AdPlugin;
import com.game.core.IPlugin;
import com.game.core.facebook.FacebookBridge;
import com.game.core.facebook.FacebookPlugin;
import com.game.core.share.ShareSDKPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends AppTestBase {

    @Test
    public void startRegistersThePluginsAndAnswersLua() {
        List<Class<?>> registered = new ArrayList<Class<?>>();
        for (IPlugin plugin : activity.getPluginManager().findPluginByClass(IPlugin.class)) {
            registered.add(plugin.getClass());
        }
        // findPluginByClass keeps insertion order, so this matches the addPlugin order in
        // AppActivity.
        assertEquals(Arrays.asList(FacebookPlugin.class, AdPlugin.class, ShareSDKPlugin.class), registered);

        FacebookBridge.getTokenNotAuthen(7);
        idle();
        // With no login, the expected answer holds empty token and userId strings.
        assertEquals(Arrays.asList("7:{\"token\":\"\",\"userId\":\"\"}"), lua());
    }

    @Test
    public void luaAnswersWaitUntilTheActivityIsResumed() {
        controller.pause();
        FacebookBridge.getTokenNotAuthen(7);
        idle();
        assertEquals(new ArrayList<String>(), lua());
        controller.resume();
        // There is no idle after resume, so the queued answer is expected to be delivered within
        // resume itself.
        assertEquals(Arrays.asList("7:{\"token\":\"\",\"userId\":\"\"}"), lua());
    }
}
