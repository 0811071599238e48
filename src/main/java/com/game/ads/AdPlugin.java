/*
 * Manages one rewarded-video ad from the Audience Network SDK and reports its progress to Lua
 * through AdBridge. preloadRewardVideo creates the instance if needed and starts a load; every SDK
 * listener event is funneled into setRewardVideoStatus, which updates the loading and ready flags,
 * retries a failed load once, rebuilds the ad after close or final failure, and forwards the
 * status to the Lua show callback. showRewardAds sets a pending-show flag so that a load finishing
 * later plays the ad automatically, and releaseRewardVideoAd clears that flag.
 */
package com.game.ads;

import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;
import com.game.core.LifecycleObserverAdapter;

public class AdPlugin extends LifecycleObserverAdapter implements IPlugin {
    public static final String TAG = "AdPlugin";
    private FrameLayout frameLayout;

    /**
     * Default placement id, used when no id, or an empty id, has been given.
     */
    private String REWARDED_VIDEO_ID = "YOUR_REWARDED_PLACEMENT_ID";
    /**
     * With retryTimes starting at 1, a failed load is retried once before the ad is rebuilt.
     */
    private int MAX_RETRY_TIMES = 2;
    private RewardedVideoAd rewardedVideoAd;
    private boolean canShowRewardedVideoAd = false;
    /**
     * Set by showRewardAds and cleared only by releaseRewardVideoAd; while it is set, a "loaded"
     * event starts playback.
     */
    private boolean isShowRewardedVideoAdNow = false;
    private String ads_rewarded_place_id;
    private boolean isLoadingRewardedAd = false;
    private int retryTimes = 1;

    @Override
    public void setId(String id) {

    }

    public AdPlugin(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
        Log.d(TAG, "AdPlugin adPlugin");
    }

    @Override
    public void initialize() {
        Log.d(TAG, "init ");
        AudienceNetworkAds.initialize(Cocos2dxActivityWrapper.getContext());

        // Registers for activity lifecycle callbacks through the adapter base class.
        Cocos2dxActivityWrapper.getContext().addObserver(this);

    }

    /*************************************
     * 视频广告
     **************************************/

    public void initRewardVideoAd(String placeId) {
        // Keeps an existing instance even when placeId differs; releasing first is the only way to
        // switch placement.
        if (rewardedVideoAd != null) {
            Log.d(TAG, "initRewardVideoAd ad is not null, placeId = " + placeId);
            return;
        }
        Log.d(TAG, "initRewardVideoAd placeId = " + placeId);
        rewardedVideoAd = new RewardedVideoAd(Cocos2dxActivityWrapper.getContext(), placeId);
        // Every SDK event becomes a status string with empty JSON data, so the Lua side only sees
        // these six names plus "loading".
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                setRewardVideoStatus("rewarded", "{}");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                setRewardVideoStatus("logging", "{}");
            }

            @Override
            public void onRewardedVideoClosed() {
                setRewardVideoStatus("closed", "{}");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                setRewardVideoStatus("failed", "{}");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                setRewardVideoStatus("loaded", "{}");
            }

            @Override
            public void onAdClicked(Ad ad) {
                setRewardVideoStatus("clicked", "{}");
            }
        });
    }

    /**
     * Resets all three flags as well, so a pending show is dropped whenever the ad is destroyed.
     */
    public void releaseRewardVideoAd() {
        canShowRewardedVideoAd = false;
        isShowRewardedVideoAdNow = false;
        isLoadingRewardedAd = false;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    public void preloadRewardVideo(String placeId) {
        Log.d(TAG, "preloadAds canShowRewardedVideoAd = " + canShowRewardedVideoAd);
        // A null id falls back to the stored id or, if none is stored, the default.
        if (placeId == null) {
            placeId = getPlaceId();
        }
        if (placeId != ads_rewarded_place_id) {
            setPlaceId(placeId);
        }
        // 初始化
        if (this.rewardedVideoAd == null) {
            // 初始化广告SDK，获取广告实例
            initRewardVideoAd(placeId);
        }
        // 缓存广告
        if (this.rewardedVideoAd != null && canShowRewardedVideoAd == false && !this.rewardedVideoAd.isAdLoaded()) {
            Log.d(TAG, "preloadAds rewardedVideoAd");
            // Marks the load in progress so that showRewardAds reports "loading" instead of
            // starting a second load.
            isLoadingRewardedAd = true;
            this.rewardedVideoAd.loadAd();
        }
    }

    public void showRewardAds(String placeId) {
        Log.d(TAG, "showRewardVideoAd canShowRewardedVideoAd = " + canShowRewardedVideoAd);
        // 标记需要立即播放广告，加载完成后自动播放
        isShowRewardedVideoAdNow = true;
        // With no instance, preloading creates one and starts loading; the pending flag set above
        // makes the load result play it.
        if (rewardedVideoAd == null) {
            // 初始化广告SDK，获取广告实例
            Log.d(TAG, "showRewardVideoAd rewardedVideo is null");
            // Creates the instance and starts its load; the ad plays once the load completes.
            preloadRewardVideo(placeId);
            return;
        }
        if (!rewardedVideoAd.isAdLoaded()) {
            Log.d(TAG, "showRewardVideoAd is not loaded");
            // A load is already running, so Lua is told "loading" and playback waits for the
            // "loaded" event.
            if (isLoadingRewardedAd) {
                setRewardVideoStatus("loading", "{}");
            } else {
                isLoadingRewardedAd = true;
                rewardedVideoAd.loadAd();
            }
        } else if (rewardedVideoAd.isAdInvalidated()) {
            Log.d(TAG, "showRewardVideoAd is expired");
            // An invalidated ad is rebuilt and loaded again, and plays once the load completes.
            releaseRewardVideoAd();
            showRewardAds(placeId);
        } else {
            rewardedVideoAd.show();
        }
    }

    /**
     * The ad is destroyed before the hide callback is sent, so Lua receives "hide" even when no ad
     * existed.
     */
    public void hideRewardAds() {
        releaseRewardVideoAd();
        AdBridge.callLuaHideAdCompleteCallback("hide", "{}");
    }

    public String getPlaceId() {
        return this.ads_rewarded_place_id == null ? REWARDED_VIDEO_ID : this.ads_rewarded_place_id;
    }

    /**
     * Null or empty ids are replaced by the default, so the stored id is never empty.
     */
    public void setPlaceId(String placeId) {
        if (placeId != null && placeId.equals("") == false) {
            this.ads_rewarded_place_id = placeId;
        } else {
            this.ads_rewarded_place_id = REWARDED_VIDEO_ID;
        }
    }

    /**
     * The chain example for a failing load: the first "failed" raises retryTimes from 1 to 2 and
     * reloads without telling Lua; the second finds 2 not below 2, resets the count, rebuilds an
     * unloaded instance and then reports "failed".
     */
    public void setRewardVideoStatus(String status, String dataStr) {
        Log.d(TAG, "setRewardVideoStatus status = " + status + " dataStr = " + dataStr);
        // A finished load clears the loading flag and the retry count, and plays at once if a show
        // was requested.
        if (status == "loaded") {
            canShowRewardedVideoAd = true;
            isLoadingRewardedAd = false;
            retryTimes = 1;
            if (isShowRewardedVideoAdNow) {
                showRewardAds(getPlaceId());
            }
        } else if (status == "closed") {
            // After closing, a fresh instance is created and loaded; release has cleared the
            // pending flag, so it is not played automatically.
            releaseRewardVideoAd();
            preloadRewardVideo(getPlaceId());
        } else if (status == "failed") {
            if (retryTimes < MAX_RETRY_TIMES) {
                retryTimes++;
                if (rewardedVideoAd != null) {
                    rewardedVideoAd.loadAd();
                    return;
                }
            }
            // Out of retries: the count resets and the ad is recreated but not loaded, so the next
            // show or preload starts a new load.
            retryTimes = 1;
            releaseRewardVideoAd();
            initRewardVideoAd(getPlaceId());
        }
        // Reached for every status except a retried failure, which returns early above.
        AdBridge.callLuaShowAdCompleteCallback(status, dataStr);
    }

    @Override
    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
