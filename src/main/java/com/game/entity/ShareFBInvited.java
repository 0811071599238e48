/*
 * Facebook app-invite target. share reads only the URL entry and opens the invite dialog for it
 * when the dialog can show; otherwise, or when the URL is empty, it does nothing and sends no
 * callback.
 */
package com.game.entity;

import android.text.TextUtils;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.game.core.Cocos2dxActivityWrapper;

import java.util.HashMap;

public class ShareFBInvited extends BaseShare{

	private static ShareFBInvited instance = new ShareFBInvited();
	
	public static ShareFBInvited getInstance() {
		return instance;
	}
	
	@Override
	public void share(HashMap<String, String> map) {
		String weblink = map.get(SHARE_URL);
		if(TextUtils.isEmpty(weblink)) {
			return ;
		}

		if(AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(weblink)
					.build();
			
			AppInviteDialog.show(Cocos2dxActivityWrapper.getContext(), content);
		}
	}
	
	
}
