/* Stand-in for the Audience Network SDK, which cannot be had here: initializing records that it was done; an ad loads only after it. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized = false;

    public static void initialize(Context context) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
