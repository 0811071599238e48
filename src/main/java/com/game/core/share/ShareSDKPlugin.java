/*
 * Entry points the game calls to share text, links and pictures, plus a helper that shrinks a
 * picture file before it is shared. Most methods look up a BaseShare singleton by numeric id or
 * string type, put their arguments into a HashMap under BaseShare's key constants, and pass the
 * map to share, sharePic or shareOnlyPic; when the lookup gives null they only print a message.
 * shareToPlatform and compressBitmap send their outcome back through ShareSDKBridge callbacks,
 * using result strings such as "failed" or "uninstalled". Facebook link sharing goes straight to
 * the FacebookBridge plugin's share dialog.
 */
package com.game.core.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.game.core.IPlugin;
import com.game.core.facebook.FacebookBridge;
import com.game.entity.BaseShare;
import com.game.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSDKPlugin implements IPlugin{
	
	private static final String TAG = ShareSDKPlugin.class.getSimpleName();
	
	private boolean isDebug = true;
	
	public ShareSDKPlugin(boolean isDebug)
    {
        this.isDebug = isDebug;
    }
	
	
	@Override
	public void initialize() {
	}

	@Override
	public void setId(String id) {
	}

	@Override
	public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	/*
	 * fb分享链接
	 */	
	public void showFBShare(String url) {		
		// If the share dialog cannot show link content, the method returns without any callback.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
		    ShareLinkContent linkContent = new ShareLinkContent.Builder()
			        .setContentUrl(Uri.parse(url))
			        .build();
		    FacebookBridge.getFacebookLoginPlugin().showShareDialog(linkContent);
		}
	}


	/*分享到Line
		@params : txt分享的文字;
	*/
	public void showLineShare(String txt) {	
		final BaseShare baseShare = BaseShare.getBaseShareByShareId(BaseShare.SHARE_LINE);
        final HashMap<String, String> map = new HashMap<String, String>();
        // The same text is stored under both the content key and the URL key, so the receiving
        // share class can read it from either one.
        map.put(BaseShare.SHARE_CONTENT,txt);
        map.put(BaseShare.SHARE_URL,txt);

        if (baseShare != null) {
            baseShare.share(map);
        } else {
            System.out.println("分享失败");
        }
	}

	/*分享到WhatsApp
		@params : txt分享的文字;
	*/
	public void showWAPPShare(String txt) {
		final BaseShare baseShare = BaseShare.getBaseShareByShareId(BaseShare.SHARE_WHAT_APP);
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put(BaseShare.SHARE_CONTENT,txt);
        map.put(BaseShare.SHARE_URL,txt);
        System.out.println("wap share url" + map);
        // ShareWhatApp.share reads only SHARE_CONTENT and reports its own failures through
        // ShareSDKBridge, so this method handles only a null lookup.
        if (baseShare != null) {
            baseShare.share(map);
        } else {
            System.out.println("分享失败");
        }
	}
	
	/*调用分享,此方法为分享带有标题,内容,图标的方法,把这些东西放到HashMap中;
		@params : title标题;content内容;pcurl图片路径;shareType分享类型;url分享路径
	*/
	public void showPhotoShare(String title,String content,String pcurl,int shareType,String url){
		
		// Id 1 reaches ShareFB.sharePic, which builds a link share from all four entries. Id 4
		// reaches ShareFBMessage.sharePic, which uses only the content entry.
		final BaseShare baseShare = BaseShare.getBaseShareByShareId(shareType);
		final HashMap<String,String> map = new HashMap<String, String>();
		map.put(BaseShare.SHARE_TITLE,title);
		map.put(BaseShare.SHARE_CONTENT,content);
		map.put(BaseShare.SHARE_PIC,pcurl);
		map.put(BaseShare.SHARE_URL,url);
		if(baseShare != null){
			baseShare.sharePic(map);
		}else{
			System.out.println("分享失败");
		}
		
	}

	/**
	 * shareInfo must be JSON with the keys shareType, url, content and shortLink. "content" is the
	 * prefix of the shared text, and "url" is only checked to be non-empty.
	 */
	public void shareToPlatform(String shareInfo) {
		String errorMsg = "failed";
		JSONObject objShareInfo = null;
		try {
			// getString throws JSONException for a missing key. That lands in the catch below,
			// which answers "failed".
			objShareInfo = new JSONObject(shareInfo);
			String shareType = objShareInfo.getString("shareType");
			String url = objShareInfo.getString("url");
			String prefix = objShareInfo.getString("content");
			String shortLink = objShareInfo.getString("shortLink");

			if (TextUtils.isEmpty(shortLink) || TextUtils.isEmpty(shareType) || TextUtils.isEmpty(url)) {

				ShareSDKBridge.callLuaShareToPlatformResult(errorMsg, true);
				return ;
			}

			//check is install
			boolean isInstall = true;

			// The "platform" type opens the system chooser, so it skips the install check. Any
			// other type name is passed to CommonUtils.isAppInstalled unchanged.
			if (!shareType.equals("platform")) {
				if (!CommonUtils.isAppInstalled(shareType)) {
					isInstall = false;
				}
			}

			if (!isInstall) {
				ShareSDKBridge.callLuaShareToPlatformResult("uninstalled", true);
				return ;
			}

			// For example, content "Join me " and shortLink "s1" give "Join me s1".
			String shareContent = prefix + shortLink;
			// A type that passes the install check but is not one of getShareObj's five names gets
			// null here, and the caller receives "failed".
			BaseShare baseShare = BaseShare.getShareObj(shareType);
			if (baseShare != null) {
				// Nothing is sent from here on success. SharePlatform and ShareWhatApp report only
				// their own launch failures.
				baseShare.toShare(shareContent);
			} else {
				ShareSDKBridge.callLuaShareToPlatformResult(errorMsg, true);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			ShareSDKBridge.callLuaShareToPlatformResult(errorMsg, true);
			return ;
		}
	}


	/*调用测试,此方法为测试时调用,只输出日志;
		@params : content分享内容;url分享路径;sharetype分享类型
	*/
	public void showTestShare(String content, String url, int sharetype) {
		Log.i(TAG, "showTestShare, content:" + content + ";url:" + url + ";shareId:" + sharetype);


	}
	
	/*调用分享
		@params : picurl图片路径;sharetype分享类型
	*/
	public void shareOnlyPhotoShare(String picurl, int sharetype) {
		final BaseShare baseShare = BaseShare.getBaseShareByShareId(sharetype);
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put(BaseShare.SHARE_PIC,picurl);

        if (baseShare != null) {
            // ShareFB and ShareFBMessage decode the file at this path and halve its size before
            // they open a photo share dialog.
            baseShare.shareOnlyPic(map);
        } else {
            System.out.println("分享失败");
        }
	}
	
	/*计算图片采样率
		@params : options参数集;reqWidth目标宽;reqHeight目标高
	*/
	public int calculateInSampleSize(BitmapFactory.Options options, double reqWidth, double reqHeight) {   
        // 源文件的高度和宽度   
        final int height = options.outHeight;   
        final int width = options.outWidth;   
        // The sample size stays 1 when the image already fits within both bounds.
        int inSampleSize = 1;   
        if (height > reqHeight || width > reqWidth) {   
            // 计算出实际宽高和目标宽高的比率   
            final int heightRatio = Math.round((float) height / (float) reqHeight);   
            // Each ratio is rounded to the nearest whole number and the smaller one is kept. For
            // example, 1920x1080 against 960x504 gives a width ratio of 2 and a height ratio of
            // round(2.14) = 2, so the sample size is 2.
            final int widthRatio = Math.round((float) width / (float) reqWidth);   
            // 选择宽和高中最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;   
        }
        return inSampleSize;   
    }
	
	/**
	 * Shrinks the picture at picStr to fit within 960x504, deletes the original, and writes a JPEG
	 * at quality 80 to the path with ".png" replaced by ".jpg". It then sends the new path through
	 * ShareSDKBridge.callLuaCompressResult, or sends "failed" if any exception occurs.
	 */
	public void compressBitmap(String picStr) {
		if (TextUtils.isEmpty(picStr)) {
			return ;
		}

		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first decode only fills outWidth and outHeight, so the sample size can be
			// chosen before any pixels are loaded.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picStr, opts);
			opts.inSampleSize = calculateInSampleSize(opts, 960, 504);
			opts.inJustDecodeBounds = false;

			Bitmap bitmap = BitmapFactory.decodeFile(picStr, opts);
			Matrix matrix = new Matrix();
			float scaleX = 960 / (float)bitmap.getWidth();
			float scaleY = 504 / (float)bitmap.getHeight();
			
			// The result is the smallest of scaleX, scaleY and 1, so the picture fits the box with
			// its aspect ratio kept and is never enlarged. Traced: 1920x1080 decodes with sample
			// size 2 to 960x540, scaleX is 1.0 and scaleY is about 0.933, so the output is about
			// 896x504.
			float scale = scaleX < scaleY ? Math.min(scaleX, 1.0f) : Math.min(scaleY, 1.0f);
			matrix.setScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

			File sourceFile = new File(picStr);
			// The source file is deleted before the new file is written. If the path contains no
			// ".png", the JPEG is written back to the same path.
			sourceFile.delete();

			picStr = picStr.replace(".png", ".jpg");
			FileOutputStream fos = new FileOutputStream(picStr);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			bitmap.recycle();
			fos.flush();
			fos.close();

			ShareSDKBridge.callLuaCompressResult(picStr);
		} catch (Exception e) {
			e.printStackTrace();
			ShareSDKBridge.callLuaCompressResult("failed");
		}
	}
	
}
