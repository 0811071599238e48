/*
 * Stand-in for the Facebook SDK, which cannot be had here: shares with no dialog, posting each photo's URL to me/photos
 * through a GraphRequest with the current token, and answers the callback from the response.
 */
package com.facebook.share;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareApi {
    public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
        // Link and other content end in onError here; the SDK's ShareApi also shares link and
        // video content.
        if (!(content instanceof SharePhotoContent)) {
            callback.onError(new FacebookException("only photo content is shared without a dialog"));
            return;
        }
        for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
            // A photo given only as a bitmap gets onError here instead of being uploaded, as the
            // SDK's ShareApi does.
            if (photo.getImageUrl() == null) {
                callback.onError(new FacebookException("a photo without an image URL"));
                continue;
            }
            Bundle parameters = new Bundle();
            parameters.putString("url", photo.getImageUrl().toString());
            new GraphRequest(AccessToken.getCurrentAccessToken(), "me/photos", parameters, HttpMethod.POST, response -> {
                if (response.getError() != null) {
                    callback.onError(new FacebookException(response.getError().toString()));
                    return;
                }
                try {
                    callback.onSuccess(new Sharer.Result(new JSONObject(response.getRawResponse()).optString("id")));
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.toString()));
                }
            }).executeAsync();
        }
    }
}
