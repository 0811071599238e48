/*
 * Base activity that owns one PluginManager and a list of lifecycle observers, and hands each
 * lifecycle callback to the observers in the order they were added. Permission results go to every
 * plugin instead. Static bridge code reaches the running instance through a reference set at the
 * start of onCreate. A resumed flag and a task queue hold work back while the activity is paused
 * and run it on the next onResume, after the observers have been told.
 */
package com.game.core;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's base activity: it holds the plugins and hands its lifecycle on to the observers they
 * add.
 */
public class Cocos2dxActivityWrapper extends Cocos2dxActivity {
    /**
     * Set before super.onCreate, so getContext() already returns this activity while the
     * superclass sets itself up; each new instance's onCreate replaces it.
     */
    private static Cocos2dxActivityWrapper sContext;

    private final PluginManager pluginManager = new PluginManager();
    /**
     * Copy-on-write, so each loop below walks a snapshot: an observer added during onCreate is not
     * visited by that loop and gets onCreate once, from addObserver.
     */
    private final List<LifecycleObserverAdapter> observers = new CopyOnWriteArrayList<LifecycleObserverAdapter>();
    private final List<Runnable> onResumedTasks = new ArrayList<Runnable>();
    private boolean created = false;
    private boolean resumed = false;
    /**
     * Kept so observers added later receive the same bundle as earlier ones; Android passes null
     * on a fresh start.
     */
    private Bundle savedInstanceState;

    /**
     * The running activity.
     */
    public static Cocos2dxActivityWrapper getContext() {
        return sContext;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * An observer added after onCreate gets onCreate at once, so it is set up like the others.
     */
    public void addObserver(LifecycleObserverAdapter observer) {
        observers.add(observer);
        if (created) {
            observer.onCreate(this, savedInstanceState);
        }
    }

    /**
     * Runs the task at once when the activity is resumed, else at its next onResume.
     */
    void runOnResumed(Runnable task) {
        if (resumed) {
            task.run();
        } else {
            onResumedTasks.add(task);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sContext = this;
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        created = true;
        for (LifecycleObserverAdapter observer : observers) {
            observer.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the queue drains, so a queued task that calls runOnResumed again runs at once
        // rather than being queued.
        resumed = true;
        for (LifecycleObserverAdapter observer : observers) {
            observer.onResume(this);
        }
        // Copied and cleared before running, so each queued task runs exactly once and the queue
        // is empty for the next pause.
        List<Runnable> tasks = new ArrayList<Runnable>(onResumedTasks);
        onResumedTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before observers and super run, so any task submitted from here on waits for the
        // next onResume.
        resumed = false;
        for (LifecycleObserverAdapter observer : observers) {
            observer.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (LifecycleObserverAdapter observer : observers) {
            observer.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifecycleObserverAdapter observer : observers) {
            observer.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes to every plugin, since all implement IPlugin, in the order added, and not to the
        // observers.
        for (IPlugin plugin : pluginManager.findPluginByClass(IPlugin.class)) {
            plugin.permissionResult(requestCode, permissions, grantResults);
        }
    }
}
