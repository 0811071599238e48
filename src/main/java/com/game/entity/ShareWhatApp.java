/*
 * WhatsApp share target: both methods send text through ACTION_SEND bound to the com.whatsapp
 * package. share checks installation first and reports through callLuaShareToWhatAppResult.
 * toShare is reached from shareToPlatform after that method's own install check, and it reports
 * launch failures through callLuaShareToPlatformResult.
 */
package com.game.entity;

import android.content.Intent;
import android.text.TextUtils;

import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.share.ShareSDKBridge;
import com.game.utils.CommonUtils;

import java.util.HashMap;

public class ShareWhatApp extends BaseShare {
	private static ShareWhatApp instance = new ShareWhatApp();
	
	public static ShareWhatApp getInstance() {
    	return instance;
    }

	@Override
	public void share(HashMap<String, String> map) {
		String content = map.get(SHARE_CONTENT);	
		if(TextUtils.isEmpty(content)) {
			return ;
		}
		// The install check uses the type name "whatsapp", the same name shareToPlatform passes to
		// CommonUtils.
		if (CommonUtils.isAppInstalled("whatsapp")) {
			try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.setPackage("com.whatsapp");
                Cocos2dxActivityWrapper.getContext().startActivity(intent);
            } catch (Exception e) {
                System.out.println("异常");
                e.printStackTrace();
				ShareSDKBridge.callLuaShareToWhatAppResult("failed", true);
            }
		} else {
			ShareSDKBridge.callLuaShareToWhatAppResult("uninstalled", true);
		}
	}

	@Override
	public void toShare(String text) {
	    // There is no empty-text check here because shareToPlatform has already rejected an empty
	    // shortLink.
	    try {
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        intent.setType("text/*");
	        intent.putExtra(Intent.EXTRA_TEXT, text);
	        intent.setPackage("com.whatsapp");
	        Cocos2dxActivityWrapper.getContext().startActivity(intent);
	    } catch (Exception e) {
	        e.printStackTrace();
	        ShareSDKBridge.callLuaShareToPlatformResult("failed", true);
	    }
	}
}
