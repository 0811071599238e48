/*
 * Stand-in for the Facebook SDK, which cannot be had here. The login screen is another app's: it is started for result, and
 * RESULT_OK with EXTRA_ACCESS_TOKEN and EXTRA_USER_ID makes that token current and succeeds.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private static final LoginManager instance = new LoginManager();

    /**
     * These fields start as null here, so an unset audience or behavior reaches the login screen
     * as the text "null"; the SDK's LoginManager starts with FRIENDS and NATIVE_WITH_FALLBACK.
     */
    private DefaultAudience defaultAudience;
    private LoginBehavior loginBehavior;

    public static LoginManager getInstance() {
        return instance;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    /**
     * Any permission names are sent as they are; the SDK's LoginManager throws a FacebookException
     * when a publish permission is passed for read authorization.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Bundle parameters = new Bundle();
        parameters.putStringArrayList("permissions", new ArrayList<String>(permissions));
        parameters.putString("default_audience", String.valueOf(defaultAudience));
        parameters.putString("login_behavior", String.valueOf(loginBehavior));
        CallbackManagerImpl.startForResult(activity, ACTION_LOGIN, CallbackManagerImpl.LOGIN_REQUEST_CODE, parameters);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.registerCallback(callbackManager, CallbackManagerImpl.LOGIN_REQUEST_CODE, callback, data -> {
            String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
            String userId = data.getStringExtra(EXTRA_USER_ID);
            if (token == null || userId == null) {
                throw new FacebookException("login answered without a token");
            }
            AccessToken accessToken = new AccessToken(token, userId);
            AccessToken.setCurrentAccessToken(accessToken);
            return new LoginResult(accessToken);
        });
    }
}
