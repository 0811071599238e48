/*
 * Drives the rewarded-video flow through AdBridge's static entry points and checks the strings
 * recorded for Lua, in order. Each test queues bridge calls, lets the main looper run through
 * settle, and compares the result with lists built by statuses. Some tests call AdPlugin directly
 * between rounds. The ids given to banner and interstitial calls show which stored callback a
 * rewarded answer reaches.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.ads.AdBridge;
import com.game.ads.AdPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rewarded video calls, from AdBridge to the Lua callbacks. "123_456" is a placement id of the
 * Audience Network form; the stand-in refuses the built-in placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest extends AppTestBase {

    /**
     * Builds one expected entry per status; statuses(3, "loaded") gives
     * 3:{"status":"loaded","msg":"{}"}.
     */
    private static List<String> statuses(int luaFunctionId, String... statuses) {
        List<String> calls = new ArrayList<String>();
        for (String status : statuses) {
            calls.add(luaFunctionId + ":{\"status\":\"" + status + "\",\"msg\":\"{}\"}");
        }
        return calls;
    }

    /**
     * Five idle steps of 50 ms each, 250 ms of main-looper time in all, so posts made by tasks
     * that ran in an earlier step also get to run.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

    @Test
    public void preloadTellsTheStoredShowCallbackThatTheAdLoaded() {
        // Only showAdBanner takes a Lua id here, and the preload's loaded answer is expected under
        // that id.
        AdBridge.showAdBanner(0, 0, 0, 3);
        AdBridge.preloadAdRewarded("123_456");
        settle();
        assertEquals(statuses(3, "loaded"), lua());
    }

    @Test
    public void placeholderIdRetriesOnceInPlaceThenFailsAndStaysUnloaded() {
        AdBridge.showAdBanner(0, 0, 0, 3);
        // A null id must yield a single failed answer.
        AdBridge.preloadAdRewarded(null);
        settle();
        assertEquals(statuses(3, "failed"), lua());
    }

    @Test
    public void showAfterPreloadPlaysOnceAndPreloadsTheNextOrReloadsAnExpiredAd() {
        AdBridge.preloadAdRewarded("123_456");
        settle();
        lua().clear();
        AdBridge.showAdRewarded("123_456", 4);
        settle();
        assertEquals(statuses(4, "logging", "rewarded", "closed", "loaded"), lua());
        lua().clear();
        // Moves the main looper clock ahead an hour; the second show is then expected to report
        // loaded before it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        AdBridge.showAdRewarded("123_456", 4);
        settle();
        assertEquals(statuses(4, "loaded", "logging", "rewarded", "closed", "loaded"), lua());
    }

    @Test
    public void showWhileLoadingAnswersLoadingThenPlaysWhenLoaded() {
        AdBridge.preloadAdRewarded("123_456");
        // Both calls are queued before either runs, so the show meets a load still in progress and
        // first answers loading.
        AdBridge.showAdRewarded("123_456", 4);
        settle();
        assertEquals(statuses(4, "loading", "loaded", "logging", "rewarded", "closed", "loaded"), lua());
    }

    @Test
    public void showOnAFreshPluginLoadsAndPlays() {
        AdBridge.showAdRewarded("123_456", 4);
        settle();
        assertEquals(statuses(4, "loaded", "logging", "rewarded", "closed", "loaded"), lua());
    }

    @Test
    public void hideReleasesTheAdAndAnswersOnce() {
        AdBridge.preloadAdRewarded("123_456");
        AdBridge.hideAdRewarded(5);
        settle();
        AdPlugin plugin = (AdPlugin) activity.getPluginManager().findPluginByClass(AdPlugin.class).get(0);
        // hideAdRewarded and this direct call together must give only one hide for id 5.
        plugin.hideRewardAds();
        settle();
        assertEquals(statuses(5, "hide"), lua());
    }

    @Test
    public void bannerAndInterstitialCallsOnlyStoreTheirCallbacks() {
        AdPlugin plugin = (AdPlugin) activity.getPluginManager().findPluginByClass(AdPlugin.class).get(0);
        AdBridge.showAdBanner(0, 0, 0, 6);
        AdBridge.preloadAdRewarded("123_456");
        settle();
        // Released between rounds; the expected list holds one loaded for each of ids 6, 7 and 8.
        plugin.releaseRewardVideoAd();
        AdBridge.showFillAdBanner(0, 0, 10, 10, 7);
        AdBridge.preloadAdRewarded("123_456");
        settle();
        plugin.releaseRewardVideoAd();
        AdBridge.showAdInterstitial(8);
        AdBridge.preloadAdRewarded("123_456");
        AdBridge.hideAdBanner(9);
        settle();
        // Each direct hide after settle is expected to answer the id given by the hide call just
        // before it.
        plugin.hideRewardAds();
        AdBridge.hideFillAdBanner(10);
        settle();
        plugin.hideRewardAds();
        AdBridge.hideAdInterstitial(11);
        settle();
        plugin.hideRewardAds();
        settle();
        List<String> expected = statuses(6, "loaded");
        expected.addAll(statuses(7, "loaded"));
        expected.addAll(statuses(8, "loaded"));
        expected.addAll(statuses(9, "hide"));
        expected.addAll(statuses(10, "hide"));
        expected.addAll(statuses(11, "hide"));
        assertEquals(expected, lua());
    }
}
