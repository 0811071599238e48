/*
 * Command-line launcher that runs its own test through JUnit so the app starts under Robolectric,
 * then prints the launched activity and its plugins. Failures print their traces and give a
 * non-zero exit code.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, Android's host here: launches the manifest's launcher activity
 * and prints the plugins it registered. Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Robolectric leaves a non-daemon thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher class is loaded by name; asSubclass throws ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its onCreate has already
        // registered the plugins.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("Started " + activity.getClass().getName() + " (" + activity.getString(com.bigface.susun.R.string.app_name) + ")");
        // The cast assumes the launcher extends Cocos2dxActivityWrapper; plugins print in the
        // order they were registered.
        for (IPlugin plugin : ((Cocos2dxActivityWrapper) activity).getPluginManager().findPluginByClass(IPlugin.class)) {
            System.out.println("Plugin registered: " + plugin.getClass().getName());
        }
    }
}
