package com.game.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Telephony;

import com.game.core.Cocos2dxActivityWrapper;

public class CommonUtils {

    /**
     * Whether the app behind a share key (line, whatsapp, messenger, sms) is installed; for sms it
     * is the device's default SMS app. An unknown key is not installed.
     */
    public static boolean isAppInstalled(String key) {
        // key must not be null: a switch on a null String throws NullPointerException.
        Context context = Cocos2dxActivityWrapper.getContext();
        String packageName;
        switch (key) {
            case "line":
                packageName = "jp.naver.line.android";
                break;
            case "whatsapp":
                packageName = "com.whatsapp";
                break;
            case "messenger":
                packageName = "com.facebook.orca";
                break;
            case "sms":
                // Null when the device has no default SMS app, which counts as not installed.
                packageName = Telephony.Sms.getDefaultSmsPackage(context);
                break;
            default:
                packageName = null;
                break;
        }
        if (packageName == null) {
            return false;
        }
        try {
            // Flags 0 only asks whether the package exists; an unknown name throws
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
