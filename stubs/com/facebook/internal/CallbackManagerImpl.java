/*
 * Stand-in for the Facebook SDK, which cannot be had here. The sign-in and share screens are another app's: each is started
 * for result with its own request code, and its answer, an activity result, reaches the callback
 * registered for that code. RESULT_OK gives onSuccess, with the result read from the extras; an
 * EXTRA_ERROR extra gives onError; anything else gives onCancel.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public static final int MESSAGE_REQUEST_CODE = 0xface + 2;
    public static final int GAME_REQUEST_CODE = 0xface + 3;
    public static final int APP_INVITE_REQUEST_CODE = 0xface + 4;

    public static final String EXTRA_ERROR = "error";

    /** Reads a successful answer; a FacebookException it throws goes to onError. */
    public interface ResultParser<RESULT> {
        RESULT parse(Intent data);
    }

    private final Map<Integer, ResultHandler<?>> handlers = new HashMap<Integer, ResultHandler<?>>();

    public static <RESULT> void registerCallback(CallbackManager callbackManager, int requestCode,
                                                 FacebookCallback<RESULT> callback, ResultParser<RESULT> parser) {
        ((CallbackManagerImpl) callbackManager).handlers.put(requestCode, new ResultHandler<RESULT>(callback, parser));
    }

    /** Opens the other app's screen for the request, with its parameters as extras. */
    public static void startForResult(Activity activity, String action, int requestCode, Bundle parameters) {
        activity.startActivityForResult(new Intent(action).putExtras(parameters), requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler<?> handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data == null ? new Intent() : data);
        return true;
    }

    private static class ResultHandler<RESULT> {
        private final FacebookCallback<RESULT> callback;
        private final ResultParser<RESULT> parser;

        ResultHandler(FacebookCallback<RESULT> callback, ResultParser<RESULT> parser) {
            this.callback = callback;
            this.parser = parser;
        }

        void handle(int resultCode, Intent data) {
            if (data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK) {
                RESULT result;
                try {
                    result = parser.parse(data);
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(result);
            } else {
                callback.onCancel();
            }
        }
    }
}
