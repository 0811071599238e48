/*
 * Stand-in for the Facebook SDK, which cannot be had here. The Messenger screen is another app's: show starts it for result
 * with the content as extras. It shows any content, so canShow is true.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.ShareContent;

public class MessageDialog {
    public static final String ACTION_MESSAGE = "com.facebook.share.MESSAGE_DIALOG";

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        CallbackManagerImpl.startForResult(activity, ACTION_MESSAGE, CallbackManagerImpl.MESSAGE_REQUEST_CODE, content.toBundle());
    }
}
