/*
 * Stand-in for the Facebook SDK, which cannot be had here. The share screen is another app's: show starts it for result with
 * the content as extras, and RESULT_OK (with an optional EXTRA_POST_ID) succeeds. It shows any
 * content, so canShow is true.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE_DIALOG";
    public static final String EXTRA_POST_ID = "post_id";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        CallbackManagerImpl.registerCallback(callbackManager, CallbackManagerImpl.SHARE_REQUEST_CODE, callback,
                data -> new Sharer.Result(data.getStringExtra(EXTRA_POST_ID)));
    }

    public void show(ShareContent content) {
        CallbackManagerImpl.startForResult(activity, ACTION_SHARE, CallbackManagerImpl.SHARE_REQUEST_CODE, content.toBundle());
    }
}
