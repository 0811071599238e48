package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle of Cocos2dxActivityWrapper once added with addObserver; every method does
 * nothing here, and observers override the ones they need.
 */
public class LifecycleObserverAdapter {
    /**
     * May arrive late: an observer added after creation gets it from addObserver, with the saved
     * Bundle.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
