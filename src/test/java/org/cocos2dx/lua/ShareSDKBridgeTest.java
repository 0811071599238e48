/*
 * Covers the ShareSDKBridge share entry points and two BaseShare targets, checking which Android
 * intent each starts, what it carries, and the string that reaches Lua as id, colon, payload. A
 * test makes an app present by registering its package with the shadow package manager. It calls
 * once before install to get "uninstalled" and again afterwards to get the send intent. Plain
 * intents are read one at a time with sent(), and result-returning dialogs with started() and
 * answer(). Graph calls go to the base class's local server and are read from its requests list.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.game.core.share.ShareSDKBridge;
import com.game.entity.BaseShare;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKBridgeTest extends AppTestBase {
    /**
     * Package names the bridge is expected to target; install registers them one by one.
     */
    private static final String LINE = "jp.naver.line.android", WHATSAPP = "com.whatsapp", MESSENGER = "com.facebook.orca";
    /**
     * TEXT is what toPlatform's defaults give: content "Join " followed by shortLink "x.co/a", so
     * the shared text is content plus shortLink and the url "u" does not appear in it.
     */
    private static final String LINK = "https://x.co/a", PIC = "https://x.co/p.png", TEXT = "Join x.co/a";

    /**
     * A fresh folder for each test; png always names its file pic.png, so a test can call png only
     * once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only the package name is set, which the tests show is enough for the bridge's presence
     * check.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Sets a current token directly, so the share paths skip the login step that
     * fbShareWithoutTokenLogsInFirst covers.
     */
    private static void signIn() {
        AccessToken.setCurrentAccessToken(new AccessToken("t", "u"));
    }

    /** The latest plain intent the app started. */
    private Intent sent() {
        // getNextStartedActivity removes the intent it returns, in start order, so two calls in a
        // row read two different intents, and a null shows nothing more was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertSend(Intent intent, String packageName, String text) {
        // Comparing action, package and text as one list makes a failure show all three at once.
        assertEquals(Arrays.asList(Intent.ACTION_SEND, packageName, text),
                Arrays.asList(intent.getAction(), intent.getPackage(), intent.getStringExtra(Intent.EXTRA_TEXT)));
    }

    private void assertChooser(String text) {
        Intent chooser = sent();
        // The chooser wraps a SEND intent with no package, so the user picks the app.
        assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, "Invite friends"),
                Arrays.asList(chooser.getAction(), chooser.getStringExtra(Intent.EXTRA_TITLE)));
        assertSend(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, text);
    }

    private IntentForResult dialog(String action) {
        IntentForResult started = started();
        assertEquals(action, started.intent.getAction());
        return started;
    }

    /**
     * Writes a real PNG so decoding sees real bounds; for example, 40x30 becomes a 20x15 photo
     * after halving.
     */
    private String png(int width, int height) throws Exception {
        File file = folder.newFile("pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void toPlatform(String type, String url, String content, String shortLink, int id) {
        // The JSON is built by concatenation, so the arguments must not contain quotes or
        // backslashes.
        ShareSDKBridge.shareToPlatform("{\"shareType\":\"" + type + "\",\"url\":\"" + url + "\",\"content\":\""
                + content + "\",\"shortLink\":\"" + shortLink + "\"}", id);
        idle();
    }

    private void toPlatform(String type) {
        toPlatform(type, "u", "Join ", "x.co/a", 12);
    }

    @Test
    public void fbShareWithTokenOpensTheLinkDialogAndAnswersItsResult() {
        signIn();
        // OK with no error gives success, CANCELED gives cancel, and OK with an error extra gives
        // failed, so the error extra outranks RESULT_OK.
        Intent[] answers = {new Intent(), null, new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "boom")};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK};
        for (int i = 0; i < 3; i++) {
            ShareSDKBridge.showFBShare(LINK, 3);
            idle();
            IntentForResult share = dialog(ShareDialog.ACTION_SHARE);
            assertEquals(LINK, share.intent.getStringExtra("link"));
            answer(share, codes[i], answers[i]);
        }
        assertEquals(Arrays.asList("3:success", "3:cancel", "3:failed"), lua());
    }

    @Test
    public void fbShareWithoutTokenLogsInFirst() {
        ShareSDKBridge.showFBShare(LINK, 4);
        idle();
        // Without a token the first screen is the login; after a successful answer, the share
        // dialog opens for the same call and its answer reaches id 4.
        answer(dialog(LoginManager.ACTION_LOGIN), Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "t").putExtra(LoginManager.EXTRA_USER_ID, "u"));
        IntentForResult share = dialog(ShareDialog.ACTION_SHARE);
        assertEquals(LINK, share.intent.getStringExtra("link"));
        answer(share, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("4:success"), lua());
    }

    /** Uninstalled answers Lua; installed sends the text to the app; empty text does nothing. */
    private void textShare(BiConsumer<String, Integer> share, String packageName, int id) {
        share.accept("hi", id);
        idle();
        // Before install, the only effect is an "uninstalled" answer.
        assertEquals(Arrays.asList(id + ":uninstalled"), lua());
        install(packageName);
        share.accept("hi", id);
        // Empty text starts nothing and sends Lua nothing, so the record below still holds just
        // the first answer.
        share.accept("", id);
        idle();
        assertSend(sent(), packageName, "hi");
        assertNull(sent());
        assertEquals(Arrays.asList(id + ":uninstalled"), lua());
    }

    @Test
    public void lineShareSendsToLineOrAnswersUninstalled() {
        textShare(ShareSDKBridge::showLineShare, LINE, 5);
    }

    @Test
    public void whatsAppShareSendsToWhatsAppOrAnswersUninstalled() {
        textShare(ShareSDKBridge::showWAPPShare, WHATSAPP, 6);
    }

    @Test
    public void photoShareOpensTheFacebookLinkDialog() {
        signIn();
        ShareSDKBridge.showPhotoShare("T", "D", PIC, BaseShare.SHARE_FACEBOOK, LINK, 7);
        idle();
        // Title, picture, description and link all go into the share dialog's extras; nothing
        // reaches Lua because the dialog is never answered.
        Bundle b = dialog(ShareDialog.ACTION_SHARE).intent.getExtras();
        assertEquals(Arrays.asList("T", PIC, "D", LINK),
                Arrays.asList(b.getString("title"), b.getString("picture"), b.getString("description"), b.getString("link")));
        assertTrue(lua().isEmpty());
    }

    @Test
    public void photoShareToMessengerSendsTheContentOrAnswersWhy() {
        // Messenger is absent, so the first call answers uninstalled.
        ShareSDKBridge.showPhotoShare("T", "D", "p", BaseShare.SHARE_FB_MESSAGE, "u", 8);
        idle();
        install(MESSENGER);
        // Installed, but the description is empty: this call answers failed, while the next one
        // sends the description "D" to Messenger.
        ShareSDKBridge.showPhotoShare("T", "", "p", BaseShare.SHARE_FB_MESSAGE, "u", 8);
        ShareSDKBridge.showPhotoShare("T", "D", "p", BaseShare.SHARE_FB_MESSAGE, "u", 8);
        // Share type 7 with id 9 produces neither an intent nor a Lua answer.
        ShareSDKBridge.showPhotoShare("T", "D", "p", 7, "u", 9);
        idle();
        assertSend(sent(), MESSENGER, "D");
        assertNull(sent());
        assertEquals(Arrays.asList("8:uninstalled", "8:failed"), lua());
    }

    @Test
    public void onlyPhotoShareOpensThePhotoDialogWithTheHalvedPictureOrAnswersFailed() throws Exception {
        signIn();
        String pic = png(40, 30);
        ShareSDKBridge.shareOnlyPhotoShare(pic, BaseShare.SHARE_FACEBOOK, 10);
        idle();
        List<Bitmap> photos = dialog(ShareDialog.ACTION_SHARE).intent.getExtras().getParcelableArrayList("photos");
        // The 40x30 picture arrives as a single photo of 20x15, half of each side.
        assertEquals(Arrays.asList(1, 20, 15), Arrays.asList(photos.size(), photos.get(0).getWidth(), photos.get(0).getHeight()));
        // Messenger is not installed here, which gives the first "uninstalled".
        ShareSDKBridge.shareOnlyPhotoShare(pic, BaseShare.SHARE_FB_MESSAGE, 10);
        idle();
        // Makes the shadow decoder reject unreadable data, so a missing file fails to decode
        // instead of giving a placeholder bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String gone = new File(folder.getRoot(), "gone.png").getPath();
        ShareSDKBridge.shareOnlyPhotoShare(gone, BaseShare.SHARE_FACEBOOK, 10);
        idle();
        // The missing file answers failed for Messenger too, not uninstalled, so decoding is
        // checked before installation.
        ShareSDKBridge.shareOnlyPhotoShare(gone, BaseShare.SHARE_FB_MESSAGE, 10);
        idle();
        assertNull(started());
        assertEquals(Arrays.asList("10:uninstalled", "10:failed", "10:failed"), lua());
    }

    @Test
    public void shareToPlatformOpensTheChooserOrTheInstalledAppOrAnswersUninstalled() {
        toPlatform("platform");
        assertChooser(TEXT);
        // A default SMS app is named but not yet installed, so all four named targets answer
        // uninstalled.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        Arrays.asList("whatsapp", "line", "sms", "messenger").forEach(this::toPlatform);
        assertNull(sent());
        assertEquals(Collections.nCopies(4, "12:uninstalled"), lua());
        lua().clear();
        Arrays.asList(WHATSAPP, LINE, "com.sms", MESSENGER).forEach(this::install);
        toPlatform("whatsapp");
        assertSend(sent(), WHATSAPP, TEXT);
        toPlatform("line");
        assertSend(sent(), LINE, TEXT);
        toPlatform("sms");
        // SMS goes as SENDTO to "smsto:" with the text in sms_body, not in EXTRA_TEXT.
        Intent sms = sent();
        assertEquals(Arrays.asList(Intent.ACTION_SENDTO, "smsto:", TEXT),
                Arrays.asList(sms.getAction(), sms.getDataString(), sms.getStringExtra("sms_body")));
        // Even when installed, messenger opens the chooser rather than a direct send.
        toPlatform("messenger");
        assertChooser(TEXT);
        assertTrue(lua().isEmpty());
    }

    @Test
    public void shareToPlatformAnswersFailedOrUninstalled() {
        // An empty url, an empty type, or an empty shortLink gives failed; "facebook" answers
        // uninstalled.
        toPlatform("platform", "", "c", "s", 20);
        toPlatform("", "u", "c", "s", 21);
        toPlatform("platform", "u", "c", "", 22);
        toPlatform("facebook", "u", "c", "s", 23);
        // With no shortLink key at all, the call fails like an empty shortLink.
        ShareSDKBridge.shareToPlatform("{\"shareType\":\"platform\",\"url\":\"u\",\"content\":\"c\"}", 24);
        idle();
        assertNull(sent());
        assertEquals(Arrays.asList("20:failed", "21:failed", "22:failed", "23:uninstalled", "24:failed"), lua());
    }

    @Test
    public void compressBitmapWritesAFittingJpegOrAnswersFailed() throws Exception {
        // The 1200x900 PNG is replaced by a JPEG at the same path ending in .jpg; 672x504 keeps
        // the 4:3 ratio (1200 x 0.56 = 672, 900 x 0.56 = 504).
        String pic = png(1200, 900);
        String jpg = pic.replace(".png", ".jpg");
        ShareSDKBridge.compressBitmap(pic, 13);
        idle();
        // A path inside a folder that does not exist answers failed.
        ShareSDKBridge.compressBitmap(new File(folder.getRoot(), "gone/pic.png").getPath(), 14);
        idle();
        assertEquals(Arrays.asList("13:" + jpg, "14:failed"), lua());
        assertFalse(new File(pic).exists());
        byte[] bytes = Files.readAllBytes(new File(jpg).toPath());
        // FF D8 is the JPEG start-of-image marker, which shows a real JPEG was written and not the
        // PNG bytes renamed.
        assertEquals(Arrays.asList((byte) 0xFF, (byte) 0xD8), Arrays.asList(bytes[0], bytes[1]));
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpg, opts);
        assertEquals(Arrays.asList(672, 504), Arrays.asList(opts.outWidth, opts.outHeight));
    }

    @Test
    public void testShareOnlyLogs() {
        ShareSDKBridge.showTestShare("c", "u", 1);
        idle();
        // showTestShare only logs under tag ShareSDKPlugin, and the exact message format is
        // checked.
        assertEquals("showTestShare, content:c;url:u;shareId:1", ShadowLog.getLogsForTag("ShareSDKPlugin").get(0).msg);
        assertNull(sent());
        assertTrue(lua().isEmpty());
    }

    @Test
    public void facebookTargetPostsThePictureUrl() throws Exception {
        serveGraph(200, "{\"id\":\"1\"}");
        HashMap<String, String> map = new HashMap<>();
        // With no picture in the map, this share must send nothing; only the second call posts to
        // /me/photos.
        BaseShare.getBaseShareByShareId(BaseShare.SHARE_FACEBOOK).share(map);
        map.put(BaseShare.SHARE_PIC, PIC);
        BaseShare.getBaseShareByShareId(BaseShare.SHARE_FACEBOOK).share(map);
        // The request runs on another thread, so this polls for up to 500 x 10 ms = 5 s until it
        // arrives.
        for (int i = 0; i < 500 && requests.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("POST /me/photos?url=" + PIC), requests);
        assertTrue(lua().isEmpty());
    }

    @Test
    public void inviteTargetOpensTheAppInviteDialogWithTheLink() {
        HashMap<String, String> map = new HashMap<>();
        // With an empty map no dialog opens; after SHARE_URL is set, the app invite dialog carries
        // it as app_link_url, and the second started() finding nothing shows that only one dialog
        // opened.
        BaseShare.getBaseShareByShareId(BaseShare.SHARE_FACEBOOK_INVITE).share(map);
        map.put(BaseShare.SHARE_URL, "https://x.co/app");
        BaseShare.getBaseShareByShareId(BaseShare.SHARE_FACEBOOK_INVITE).share(map);
        assertEquals("https://x.co/app", dialog(AppInviteDialog.ACTION_APP_INVITE).intent.getStringExtra("app_link_url"));
        assertNull(started());
        assertTrue(lua().isEmpty());
    }
}
