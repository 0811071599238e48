/*
 * Stand-in for the Audience Network SDK, which cannot be had here; there is no ad server, so loadAd answers by itself, later on the
 * main thread: an error when the SDK was not initialized or the placement id is not of the form
 * digits_digits, else loaded. A loaded ad is invalidated an hour after it loaded. show plays a
 * loaded ad at once: impression, completed, closed, later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RewardedVideoAd implements Ad {
    private static final long VALIDITY_MILLIS = 60 * 60 * 1000;

    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private long loadedAt;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean valid = AudienceNetworkAds.isInitialized() && placementId != null && placementId.matches("\\d+_\\d+");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (valid) {
                    loaded = true;
                    loadedAt = SystemClock.elapsedRealtime();
                    listener.onAdLoaded(RewardedVideoAd.this);
                } else {
                    listener.onError(RewardedVideoAd.this, new AdError(1001, "No fill for placement " + placementId));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return loaded && SystemClock.elapsedRealtime() - loadedAt >= VALIDITY_MILLIS;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener played = listener;
                if (played != null) {
                    played.onLoggingImpression(RewardedVideoAd.this);
                    played.onRewardedVideoCompleted();
                    played.onRewardedVideoClosed();
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
