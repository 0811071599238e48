/*
 * Messenger share target, kept as an eager singleton. shareOnlyPic halves a local picture, passes
 * it to FacebookBridge's message dialog and maps the returned code to a callback. sharePic first
 * checks that the Messenger package is installed, then sends the content text through an
 * ACTION_SEND intent bound to that package. Both methods report "failed" or "uninstalled" through
 * callLuaShareCompleteCallbackMethod and send nothing on success.
 */
package com.game.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.facebook.FacebookBridge;
import com.game.core.share.ShareSDKBridge;

import java.util.HashMap;

public class ShareFBMessage extends BaseShare {
    private static ShareFBMessage instance = new ShareFBMessage();

    private static final String MESSENGER_PACKAGE_NAME = "com.facebook.orca";

    /**
     * This lock guards the package lookup in isAppInstalled. It is static, so every call shares
     * the same lock.
     */
    private static Object lock = new Object();

    public static ShareFBMessage getInstance() {
        return instance;
    }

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
    
    @Override
    public void shareOnlyPic(HashMap<String, String> map) {
    	String picUrl = map.get(SHARE_PIC);
    	if (TextUtils.isEmpty(picUrl)) {
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(picUrl);
        if (bitmap == null) {
            ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
            return;
        }
        Matrix matrix = new Matrix();
		matrix.setScale(0.5f, 0.5f);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
        
        

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // A code of -1 sends "failed" and -2 sends "uninstalled". Any other code sends nothing
        // from here.
        int code = FacebookBridge.getFacebookLoginPlugin().showShareDialogMsg(content);
        if (code == -1) {
        	ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
        } else if (code == -2) {
        	ShareSDKBridge.callLuaShareCompleteCallbackMethod("uninstalled");
        }
    }

    @Override
    public void sharePic(HashMap<String, String> map) {
        String content = map.get(SHARE_CONTENT);
        // Unlike in shareOnlyPic, empty text here is reported as "failed" instead of being
        // silently ignored.
        if (TextUtils.isEmpty(content)) {
        	ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
            return;
        }

        if (isAppInstalled(MESSENGER_PACKAGE_NAME, Cocos2dxActivityWrapper.getContext())) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                // setPackage targets Messenger directly, without the chooser. Starting the
                // activity can still throw, and that case sends "failed".
                intent.setPackage(MESSENGER_PACKAGE_NAME);
                Cocos2dxActivityWrapper.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
            }
        } else {
        	ShareSDKBridge.callLuaShareCompleteCallbackMethod("uninstalled");
        }
    }

    /**
     * Returns true only when getPackageInfo finds the package. A null context or any lookup
     * exception gives false.
     */
    private static boolean isAppInstalled(String uri, Context context) {
        if (context == null) {
            return false;
        }
        boolean installed = false;
        synchronized (lock) {
            try {
                context.getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (Exception e) {
                installed = false;
            }
        }
        return installed;
    }
}
