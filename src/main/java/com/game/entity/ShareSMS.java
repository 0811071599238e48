package com.game.entity;

import android.content.Intent;
import android.net.Uri;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.share.ShareSDKBridge;

/**
 * SMS target: opens the SMS composer with the text.
 */
public class ShareSMS extends BaseShare {
	private static ShareSMS instance = new ShareSMS();

	public static ShareSMS getInstance() {
		return instance;
	}

	/**
	 * Errors go to the platform callback, since shareToPlatform is the caller.
	 */
	@Override
	public void toShare(String text) {
		try {
			// "smsto:" with no number leaves the recipient for the user to fill in.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
			Cocos2dxActivityWrapper.getContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// Only failure is reported, and it clears the id; a composer that opens sends no
			// result.
			ShareSDKBridge.callLuaShareToPlatformResult("failed", true);
		}
	}
}
