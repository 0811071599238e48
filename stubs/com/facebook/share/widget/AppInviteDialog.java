/*
 * Stand-in for the Facebook SDK, which cannot be had here. The invite screen is another app's: show starts it for result with
 * the app link as an extra. It shows any content, so canShow is true.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION_APP_INVITE = "com.facebook.share.APP_INVITE_DIALOG";

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        CallbackManagerImpl.startForResult(activity, ACTION_APP_INVITE, CallbackManagerImpl.APP_INVITE_REQUEST_CODE, content.toBundle());
    }
}
