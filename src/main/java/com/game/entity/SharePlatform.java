/*
 * Generic text share target: share and toShare both pass the text to the system chooser, so the
 * user picks the app. toShare repeats BaseShare.toShare but also sends "failed" through
 * callLuaShareToPlatformResult when the chooser cannot start, which is how shareToPlatform's
 * "platform" type learns of a failure.
 */
package com.game.entity;

import android.content.Intent;
import android.text.TextUtils;

import com.bigface.susun.R;
import com.game.core.share.ShareSDKBridge;

import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;

public class SharePlatform extends BaseShare{
	public static final String TAG = "SharePlatform";
	private static SharePlatform instance = new SharePlatform();
	
	public static SharePlatform getInstance() {
    	return instance;
    }

	@Override
	public void share(HashMap<String, String> map) {
		// Only the content entry is used, and an empty one returns without any result.
		String content = map.get(SHARE_CONTENT);	
		if(TextUtils.isEmpty(content)) {
			return ;
		}

		toShare(content);
	}

	@Override
	public void toShare(String text) {
	    if (TextUtils.isEmpty(text)) {
	        return;
	    }
	    try {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_TEXT, text);
	        AppActivity.getContext().startActivity(Intent.createChooser(intent, AppActivity.getContext().getString(R.string.invite_link)));
	    } catch (Exception e) {
	        e.printStackTrace();
	        ShareSDKBridge.callLuaShareToPlatformResult("failed", true);
	    }
	}
}
