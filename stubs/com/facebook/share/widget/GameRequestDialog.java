/*
 * Stand-in for the Facebook SDK, which cannot be had here. The request screen is another app's: show starts it for result
 * with the request as extras, and RESULT_OK gives the EXTRA_REQUEST_ID and EXTRA_RECIPIENTS of the
 * sent request. The static show uses the same request code, so its answer reaches the callback
 * that a dialog registered.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST_DIALOG";
    public static final String EXTRA_REQUEST_ID = "request";
    public static final String EXTRA_RECIPIENTS = "to";

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity, GameRequestContent content) {
        CallbackManagerImpl.startForResult(activity, ACTION_GAME_REQUEST, CallbackManagerImpl.GAME_REQUEST_CODE, content.toBundle());
    }

    public void show(GameRequestContent content) {
        show(activity, content);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        CallbackManagerImpl.registerCallback(callbackManager, CallbackManagerImpl.GAME_REQUEST_CODE, callback, data -> {
            ArrayList<String> recipients = data.getStringArrayListExtra(EXTRA_RECIPIENTS);
            return new Result(data.getStringExtra(EXTRA_REQUEST_ID), recipients == null ? new ArrayList<String>() : recipients);
        });
    }

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        public Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
