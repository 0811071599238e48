package com.game.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers for the bridges: Lua calls arrive on the GL thread, plugins work on the UI thread.
 */
public class Cocos2dxActivityUtil {
    /**
     * A new Handler on the main looper per call, so it works from any thread; the runnable always
     * runs on the UI thread.
     */
    public static void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when the activity is resumed, else at its next onResume.
     */
    public static void runOnResumed(Runnable runnable) {
        // Needs a created activity; before the first onCreate getContext is null.
        Cocos2dxActivityWrapper.getContext().runOnResumed(runnable);
    }

    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxActivityWrapper.getContext().runOnGLThread(runnable);
    }
}
