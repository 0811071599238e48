/* Stand-in for the Facebook SDK, which cannot be had here: initializing only records that it was done. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static boolean initialized = false;

    public static void sdkInitialize(Context context) {
        initialized = true;
        Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
