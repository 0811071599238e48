/*
 * Facebook share target, kept as one eager singleton. share posts a photo from a URL directly
 * through ShareApi, with a callback that only prints the outcome. shareOnlyPic loads a local file,
 * halves its size and opens the share dialog through FacebookBridge, and sharePic builds a link
 * post from the title, description, image and URL. The only result reported to the game is
 * "failed", when shareOnlyPic cannot decode the file.
 */
package com.game.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.game.core.facebook.FacebookBridge;
import com.game.core.share.ShareSDKBridge;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareFB extends BaseShare {

    private static ShareFB instance = new ShareFB();

    /**
     * Every ShareApi.share call uses this callback, and it only prints, so the game never hears
     * the result of share.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            System.out.println("Success!");
        }

        @Override
        public void onCancel() {
            System.out.println("cancel");
        }

        @Override
        public void onError(FacebookException error) {
            System.out.println(String.format("Error: %s", error.toString()));
        }
    };

    public static ShareFB getInstance() {
        return instance;
    }

    @Override
    public void share(HashMap<String, String> map) {
        String picUrl = map.get(SHARE_PIC);
        // A missing picture makes the method return silently, and exceptions from building or
        // posting the photo are only printed.
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }

        try {
            SharePhoto.Builder builder = new SharePhoto.Builder();
            builder.setImageUrl(Uri.parse(picUrl));
            SharePhoto photo = builder.build();

            ArrayList<SharePhoto> photos = new ArrayList<>();
            photos.add(photo);

            SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
            contentBuilder.setPhotos(photos);
            SharePhotoContent shareContent = contentBuilder.build();

            ShareApi.share(shareContent, shareCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareOnlyPic(HashMap<String, String> map) {
    	String picUrl = map.get(SHARE_PIC);
        System.out.println(picUrl);
    	if (TextUtils.isEmpty(picUrl)) {
            return;
        }

        // decodeFile returns null for a missing or unreadable file, and that is the only case
        // answered with "failed".
        Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
        if (bitmap == null) {
            ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
            return;
        }
        Matrix matrix = new Matrix();
		// Halving each side cuts the pixel count to a quarter before the bitmap is attached to the
		// share.
		matrix.setScale(0.5f, 0.5f);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
        
        

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        
        FacebookBridge.getFacebookLoginPlugin().showShareDialog(content);
    }

    @Override
    public void sharePic(HashMap<String, String> map) {
    	String picUrl = map.get(SHARE_PIC);
        String title = map.get(SHARE_TITLE);
        String content = map.get(SHARE_CONTENT);
        String url = map.get(SHARE_URL);
        // No entry is checked here, and Uri.parse throws on null, so url and picUrl must both be
        // present in the map.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
        .setContentUrl(Uri.parse(url))
        .setContentTitle(title)
        .setImageUrl(Uri.parse(picUrl))
        .setContentDescription(content)
        .build();
        FacebookBridge.getFacebookLoginPlugin().showShareDialog(linkContent);
    }
}
