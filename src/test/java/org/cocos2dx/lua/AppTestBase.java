package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts AppActivity as Android does, with no Facebook login and no recorded Lua calls; Lua's
 * answers are read where the Cocos2dxLuaJavaBridge stand-in records them.
 */
public abstract class AppTestBase {
    protected AppActivity activity;

    @Before
    public void startApp() {
        LoginManager.getInstance().logOut();
        Cocos2dxLuaJavaBridge.CALLS.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Runs the main thread's tasks due within the bridges' 50 ms delay. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles until Lua got at least count calls (an HTTP answer comes from another thread), at most 10 s. */
    protected static List<String> awaitLua(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && Cocos2dxLuaJavaBridge.CALLS.size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        return Cocos2dxLuaJavaBridge.CALLS;
    }

    protected static List<String> lua() {
        return Cocos2dxLuaJavaBridge.CALLS;
    }

    /** The screen that the app started for result (another app's); null when none. */
    protected ShadowActivity.IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** That app's answer, handed back to AppActivity as Android does. */
    protected void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }
}
