/*
 * Lets Lua script code drive ads through static entry points, each taking a Lua function handle as
 * an int. Each show or hide call looks up the first registered AdPlugin and, only if one exists,
 * posts a task to the UI thread after 50 ms that stores the handle in one of two shared static
 * slots; the rewarded-ad calls also forward to the plugin in that same task. The plugin later
 * reports progress through the two package-private callback methods, which read those slots, so a
 * handle has to be stored before the plugin's events arrive.
 */
package com.game.ads;

import android.util.Log;

import com.game.core.Cocos2dxActivityUtil;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class AdBridge {
    /**
     * Uses AdPlugin's simple name, so this class and the plugin log under the same tag.
     */
    private static final String TAG = AdPlugin.class.getSimpleName();
    /**
     * Lua function handle for show results; -1 means none. It is overwritten by each show call and
     * is not cleared after a call, so every later status from the plugin also reaches it.
     */
    private static int adShowCallBack = -1;
    /**
     * Lua function handle for hide results; -1 means none. It is cleared after one delivery.
     */
    private static int adHideCallBack = -1;

    /**
     * Returns the first AdPlugin the activity's plugin manager holds, or null (logged) when the
     * list is null or empty, which makes every caller skip its work.
     */
    private static AdPlugin getAdPlugin() {
        List<IPlugin> findPlugins = Cocos2dxActivityWrapper.getContext().getPluginManager().findPluginByClass(AdPlugin.class);
        if (findPlugins != null && findPlugins.size() > 0) {
            return ((AdPlugin) findPlugins.get(0));
        } else {
            Log.d(TAG, "AdPlugin not found");
        }
        return null;
    }

    public static void showAdBanner(final int x, final int y, final int style, final int resultCallBack) {
        Log.d(TAG, "showAdBanner: x:" + x + ";y:" + y + ";style:" + style);
        AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            // The handle is stored inside the delayed UI task, so a plugin event firing before
            // that task runs still sees the previous handle.
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adShowCallBack = resultCallBack;
                }
            }, 50);
        }
    }

    public static void hideAdBanner(final int resultCallBack) {
        Log.d(TAG, "hideAdBanner");
        AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adHideCallBack = resultCallBack;
                }
            }, 50);
        }
    }

    /**
     * Takes the same path as showAdBanner: the size arguments are only logged, and the callback
     * goes into the shared show slot.
     */
    public static void showFillAdBanner(final int x, final int y, final int width, final int height, final int resultCallBack) {
        Log.d(TAG, "showAdBanner: x:" + x + ";y:" + y + ";width:" + width + ";height:" + height);
        AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adShowCallBack = resultCallBack;
                }
            }, 50);
        }
    }

    public static void hideFillAdBanner(final int resultCallBack) {
        AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adHideCallBack = resultCallBack;
                }
            }, 50);
        }
    }

    /**
     * Does nothing when no show handle is set. Otherwise it waits until the activity is resumed,
     * then moves to the GL thread, where the Lua bridge is called, and sends a JSON string such as
     * {"status":"loaded","msg":"{}"}.
     */
    static void callLuaShowAdCompleteCallback(String result, String resultDesc) {
        if (adShowCallBack != -1) {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject result_obj = new JSONObject();
                                result_obj.put("status", result);
                                result_obj.put("msg", resultDesc);
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(adShowCallBack, result_obj.toString());
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Mirrors the show callback but uses the hide slot, which is reset once the Lua function has
     * been called.
     */
    static void callLuaHideAdCompleteCallback(String result, String resultDesc) {
        if (adHideCallBack != -1) {
            Cocos2dxActivityUtil.runOnResumed(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxActivityUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject result_obj = new JSONObject();
                                result_obj.put("status", result);
                                result_obj.put("msg", resultDesc);
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(adHideCallBack, result_obj.toString());
                                // Cleared only after a successful call, so if JSON building or the
                                // bridge throws, the handle stays set for the next hide.
                                adHideCallBack = -1;
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        }
    }

    public static void showAdInterstitial(final int resultCallBack) {
        AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adShowCallBack = resultCallBack;
                }
            }, 50);
        }
    }

    public static void hideAdInterstitial(final int resultCallBack) {
        Log.d(TAG, "hideAdInterstitial");
        AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adHideCallBack = resultCallBack;
                }
            }, 50);
        }
    }

    /**
     * Stores the handle before asking the plugin to show, so the statuses that showRewardAds
     * reports at once, such as "loading", reach this callback.
     */
    public static void showAdRewarded(final String placeId, final int resultCallBack) {
        final AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adShowCallBack = resultCallBack;
                    plugin.showRewardAds(placeId);
                }
            }, 50);
        }
    }

    /**
     * The plugin's hideRewardAds itself calls the hide callback with status "hide", so the handle
     * has to be in place first, as it is here.
     */
    public static void hideAdRewarded(final int resultCallBack) {
        Log.d(TAG, "hideAdRewarded");
        final AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    adHideCallBack = resultCallBack;
                    plugin.hideRewardAds();
                }
            }, 50);
        }
    }

    /**
     * Passes placeId through unchanged; a null placeId makes the plugin fall back to its stored or
     * default placement id.
     */
    public static void preloadAdRewarded(final String placeId) {
        Log.d(TAG, "preloadAdReward");
        final AdPlugin plugin = getAdPlugin();
        if (plugin != null) {
            Cocos2dxActivityUtil.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    plugin.preloadRewardVideo(placeId);
                }
            }, 50);
        }
    }

}
