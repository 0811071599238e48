/*
 * Base class and lookup for the share targets. Two static factories each return a per-target
 * singleton, one by numeric SHARE_* id and one by a lowercase type name, and both return null for
 * anything they do not recognise. The HashMap key constants are the contract between callers that
 * fill a map and the subclasses that read it. The three map-based methods do nothing here, so a
 * subclass handles only the kinds it overrides, while toShare sends plain text through the system
 * chooser.
 */
package com.game.entity;

import android.content.Intent;
import android.text.TextUtils;

import com.bigface.susun.R;

import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;

public class BaseShare implements ShareInterface {

    public static final String TAG = "BaseShare";

    //分享类型:短信
    public static final int SHARE_SMS = 0;
    //分享类型:facebook分享
    public static final int SHARE_FACEBOOK = 1;
    //分享类型:line
    public static final int SHARE_LINE = 2;
    //分享类型:facebook邀请
    public static final int SHARE_FACEBOOK_INVITE = 3;
    //facebook messenger分享
    public static final int SHARE_FB_MESSAGE = 4;
    //whats app分享
    public static final int SHARE_WHAT_APP = 5;

    public static final int SHARE_PLATFORM = 6;

    //文字内容
    public static final String SHARE_CONTENT = "share_content";
    //网址内容
    public static final String SHARE_URL = "share_url";
    //主题内容
    public static final String SHARE_TITLE = "share_title";
    /**
     * 图片路径
     */
    public static final String SHARE_PIC = "share_pic";

    /**
     * Ids 0 to 6 map one to one onto the constants above. Any other id, including a negative one,
     * returns null.
     */
    public static BaseShare getBaseShareByShareId(int shareId) {
        BaseShare baseShare = null;
        switch (shareId) {
            case SHARE_SMS:
                baseShare = ShareSMS.getInstance();//分享短信的类
                break;
            case SHARE_FACEBOOK:
                baseShare = ShareFB.getInstance();//分享到Facebook的类
                break;
            case SHARE_LINE:
                baseShare = ShareLine.getInstance();//分享到line
                break;
            case SHARE_FACEBOOK_INVITE:
                baseShare = ShareFBInvited.getInstance();
                break;
            case SHARE_FB_MESSAGE:
                baseShare = ShareFBMessage.getInstance();
                break;
            case SHARE_WHAT_APP:
                baseShare = ShareWhatApp.getInstance();
                break;
            case SHARE_PLATFORM:
                baseShare = SharePlatform.getInstance();
                break;
            default:
                break;
        }
        return baseShare;
    }

    /**
     * The string names cover five targets and include neither Facebook nor invite, so those two
     * are reachable only through the numeric lookup. Matching is case sensitive, and a null
     * shareType makes the switch throw NullPointerException.
     */
    public static BaseShare getShareObj(String shareType) {
    	switch(shareType) {
    		case "line":
    			return ShareLine.getInstance();
    		case "sms":
    			return ShareSMS.getInstance();
    		case "whatsapp":
    			return ShareWhatApp.getInstance();
    		case "messenger":
    			return ShareFBMessage.getInstance();
    		case "platform":
    			return SharePlatform.getInstance();
    		default:
    			return null;
    	}
    }

    @Override
    public void share(HashMap<String, String> map) {

    }

    @Override
    public void shareOnlyPic(HashMap<String, String> map) {

    }

    @Override
    public void sharePic(HashMap<String, String> map) {

    }
    
    /**
     * Empty or null text does nothing. The chooser title comes from the invite_link string
     * resource, and any launch exception is only printed, with no result sent back.
     */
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
        }
    }
}
