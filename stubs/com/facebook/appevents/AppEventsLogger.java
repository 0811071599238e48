/* Stand-in for the Facebook SDK, which cannot be had here: activating only records that it was done. */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    private static boolean activated = false;

    public static void activateApp(Application application) {
        activated = true;
        Log.d("AppEventsLogger", "activateApp " + application.getPackageName());
    }
}
