package com.game.entity;

import android.content.Intent;
import android.text.TextUtils;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.share.ShareSDKBridge;
import com.game.utils.CommonUtils;

import java.util.HashMap;

/**
 * Line target: sends text to the Line app.
 */
public class ShareLine extends BaseShare {
	/**
	 * The same package name that CommonUtils.isAppInstalled("line") checks; the install check and
	 * the send must agree.
	 */
	private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";

	private static ShareLine instance = new ShareLine();

	public static ShareLine getInstance() {
		return instance;
	}

	/**
	 * Used by showLineShare. Results go to the share callback, and empty content returns with no
	 * callback.
	 */
	@Override
	public void share(HashMap<String, String> map) {
		String content = map.get(SHARE_CONTENT);
		if (TextUtils.isEmpty(content)) {
			return;
		}
		if (!CommonUtils.isAppInstalled("line")) {
			ShareSDKBridge.callLuaShareCompleteCallbackMethod("uninstalled");
		} else if (!send(content)) {
			ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
		}
	}

	/**
	 * shareToPlatform has already checked the text and the install; errors go to its callback.
	 */
	@Override
	public void toShare(String text) {
		// Only failure is reported; a started share sends no result.
		if (!send(text)) {
			ShareSDKBridge.callLuaShareToPlatformResult("failed", true);
		}
	}

	private static boolean send(String text) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// setPackage limits the send to that one app. When it cannot start, startActivity
			// throws, and send returns false.
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			intent.setPackage(LINE_PACKAGE_NAME);
			Cocos2dxActivityWrapper.getContext().startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
