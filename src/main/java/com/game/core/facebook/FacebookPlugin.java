/*
 * Connects the game to the Facebook SDK for login, token lookup, sharing, game requests and friend
 * lists, and reports each outcome as a string through FacebookBridge or ShareSDKBridge. onCreate
 * builds one CallbackManager and registers the share dialog, the login manager and the game
 * request dialog on it. onActivityResult feeds activity results into that manager so those
 * callbacks fire. A caller that needs a token but finds none sets isInGameRequest, isNeedShare or
 * isGameAuthen and starts a login, and the shared login callback uses those flags to decide whom
 * to answer. A share asked for while logged out is stashed and replayed once login succeeds.
 */
package com.game.core.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.game.core.Cocos2dxActivityWrapper;
import com.game.core.IPlugin;
import com.game.core.LifecycleObserverAdapter;
import com.game.core.share.ShareSDKBridge;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a lifecycle observer in initialize, so the SDK setup in onCreate and the
 * result forwarding in onActivityResult only run after initialize has been called.
 */
public class FacebookPlugin extends LifecycleObserverAdapter implements IPlugin
{
    private static final String TAG = "FacebookPlugin";
    /**
     * Created in onCreate and shared by all three registered callbacks; it is null until then, so
     * onActivityResult arriving before onCreate would throw a NullPointerException.
     */
    private CallbackManager callbackManager;
    private GameRequestDialog gameRequestDialog;
    private ShareDialog sharedDialog;

    /**
     * Each flag marks that the next login result belongs to a particular caller rather than a
     * plain login; the login callback checks isInGameRequest, then isNeedShare, then isGameAuthen,
     * and clears only the first one that is set.
     */
    private boolean isInGameRequest = false;
    private boolean isGameAuthen = false;
    private boolean isNeedShare = false;
    private boolean isMessageShare = false;

    /**
     * Share content waiting for a login to finish; on replay link content is tried before generic
     * content, and both are cleared after any share or login outcome so a later login does not
     * show them again.
     */
    private ShareContent tempContent;
    private ShareLinkContent tempLinkContent;

    /**
     * Applied to the login manager on every performLogin call, together with loginBehavior.
     */
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    /**
     * Singleton fetched once at construction; its audience and behavior settings persist between
     * calls, which is why performLogin sets them each time.
     */
    private LoginManager loginManager = LoginManager.getInstance();

    @Override
    public void initialize()
    {
        Cocos2dxActivityWrapper.getContext().addObserver(this);
    }

    private String pluginId;
    @Override
    public void setId(String id) {
        pluginId = id;
    }

    public String getId(){
        return pluginId;
    }

    /**
     * Both branches end in performLogin, which itself logs out first, so any existing session is
     * dropped and the user is always asked again; with no flag set the result goes to
     * FacebookBridge.callLuaLogin.
     */
    public void login()
    {
        if (AccessToken.getCurrentAccessToken() != null){
            logout();
            performLogin();
        }else{
            performLogin();
        }
    }

    /**
     * Logs out before the request so the new login never reuses an old token, then asks for four
     * read permissions; the outcome arrives asynchronously in the login callback registered in
     * onCreate, once onActivityResult has forwarded the activity result.
     */
    private void performLogin(){
        logout();
        loginManager.setDefaultAudience(defaultAudience);
        loginManager.setLoginBehavior(loginBehavior);
        // login
        loginManager.logInWithReadPermissions(Cocos2dxActivityWrapper.getContext(), Arrays.asList("public_profile", "user_friends", "email", "user_gender"));
    }

    protected void logout() {
        loginManager.logOut();
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        //sdk initialize
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());

        // One manager for every dialog and the login flow lets onActivityResult route any request
        // code without knowing which feature started it.
        callbackManager = CallbackManager.Factory.create();
        // Bound to the wrapper's context rather than the activity argument; each outcome clears
        // the pending share state before reporting "success", "failed" or "cancel", so a stale
        // stash cannot be replayed by a later login.
        sharedDialog = new ShareDialog(Cocos2dxActivityWrapper.getContext());
        sharedDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                isNeedShare = false;
                tempLinkContent = null;
                tempContent = null;
                ShareSDKBridge.callLuaShareCompleteCallbackMethod("success");
                System.out.println("success");
            }

            @Override
            public void onError(FacebookException error) {
                isNeedShare = false;
                tempLinkContent = null;
                tempContent = null;
                ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");

                System.out.println("error");
            }

            @Override
            public void onCancel() {
                isNeedShare = false;
                tempLinkContent = null;
                tempContent = null;
                ShareSDKBridge.callLuaShareCompleteCallbackMethod("cancel");
                System.out.println("cancel");
            }
        });
        // If any registration below throws, the stack trace is printed and the remaining
        // registrations are skipped.
        try {
            // get the login session and regist the result callback
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // here handle the results
                    Log.i(TAG, "userId:" + loginResult.getAccessToken().getUserId());
                    String token = loginResult.getAccessToken().getToken();
                    String userId = loginResult.getAccessToken().getUserId();

                    // Payload for every success path, for example {"userId":"123","token":"abc"}.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("userId", userId);
                        obj.put("token", token);

                        // Only one consumer is answered per login; with no flag set the result is
                        // treated as a plain login and sent to callLuaLogin.
                        if(isInGameRequest){
                            isInGameRequest = false;
                            FacebookBridge.callLuaGetCurrentToken(obj.toString(), true);
                        }else if(isNeedShare){
                            isNeedShare = false;
                            // Replays the stashed share now that a token exists, so
                            // showShareDialog shows the dialog directly instead of starting
                            // another login.
                            if(tempLinkContent != null){
                                showShareDialog(tempLinkContent);
                            }else if(tempContent != null){
                                showShareDialog(tempContent);
                            }
                            tempContent = null;
                            tempLinkContent = null;
                        }else if(isGameAuthen){
                            isGameAuthen = false;
                            FacebookBridge.callLuaAuthenFBToken(obj.toString(), true);
                        }else{
                            FacebookBridge.callLuaLogin(obj.toString(), true);
                        }

                    }catch (Exception e){
                        // Reached when building the JSON fails; failure is reported to whichever
                        // consumer's flag is set, otherwise callLuaLogin receives "error" with
                        // false.
                        Log.e(TAG, e.getMessage(),e);
                        if(isInGameRequest){
                            isInGameRequest = false;
                            FacebookBridge.callLuaGetCurrentToken(obj.toString(), false);
                        }else if(isNeedShare){
                            isNeedShare = false;
                            tempLinkContent = null;
                            tempContent = null;
                            ShareSDKBridge.callLuaShareCompleteCallbackMethod("failed");
                        }else{
                            FacebookBridge.callLuaLogin("error", false);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "cancel");
                    // On cancel and error the auth and plain-login paths still pass true and
                    // encode the outcome in the string ("cancel" or "error"), so receivers must
                    // inspect the string, while the token path sends an empty string with false.
                    if(isInGameRequest){
                        isInGameRequest = false;
                        FacebookBridge.callLuaGetCurrentToken("", false);
                    }else if(isNeedShare){
                        isNeedShare = false;
                        tempLinkContent = null;
                        tempContent = null;
                        ShareSDKBridge.callLuaShareCompleteCallbackMethod("cancel");
                    }else if(isGameAuthen){
                        isGameAuthen = false;
                        FacebookBridge.callLuaAuthenFBToken("cancel", true);
                    }else{
                        FacebookBridge.callLuaLogin("cancel", true);
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    Log.i(TAG, "onError error:" + error.toString());
                    if(isInGameRequest){
                        isInGameRequest = false;
                        FacebookBridge.callLuaGetCurrentToken("", false);
                    }else if(isNeedShare){
                        isNeedShare = false;
                        tempLinkContent = null;
                        tempContent = null;
                        ShareSDKBridge.callLuaShareCompleteCallbackMethod("error");
                    }else if(isGameAuthen){
                        isGameAuthen = false;
                        FacebookBridge.callLuaAuthenFBToken("error", true);
                    }else{
                        FacebookBridge.callLuaLogin("error", true);
                    }
                }
            });

            // game invite
            gameRequestDialog = new GameRequestDialog(activity);
            gameRequestDialog.registerCallback(callbackManager,
                    new FacebookCallback<GameRequestDialog.Result>() {
                        public void onSuccess(GameRequestDialog.Result result) {
                            Log.d(TAG, "Success!");
                            Log.d(TAG, "Request id: " + result.getRequestId());
                            Log.d(TAG, "Recipients:" + result.getRequestRecipients());
                            String requestId = result.getRequestId();
                            // Counts recipients while joining them; for recipients ["a","b"] the
                            // loop gives "a,b" and 2, and the payload is
                            // {"requestId":"<id>","toIdNums":"2"} with the count stored as a
                            // string.
                            int toIdNums = 0;
                            StringBuilder uidSb = new StringBuilder();
                            for (String id : result.getRequestRecipients()) {
                                if (uidSb.length() > 0) {
                                    uidSb.append(",");
                                }
                                uidSb.append(id);
                                toIdNums++;
                            }
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("requestId", requestId);
                                obj.put("toIdNums", toIdNums + "");
                            }catch (Exception e){
                                Log.e(TAG, e.getMessage(),e);
                            }
                            // Sent with true even if a put above failed, in which case obj may
                            // lack some keys.
                            FacebookBridge.callLuaInviteResult(obj.toString(), true);
                        }

                        public void onCancel() {
                            Log.d(TAG, "Canceled");
                            // Cancel and error are reported as the plain strings "canceled" and
                            // "failed", both with true.
                            FacebookBridge.callLuaInviteResult("canceled", true);
                        }


                        public void onError(FacebookException error) {
                            Log.d(TAG, String.format("Error: %s", error.toString()));
                            FacebookBridge.callLuaInviteResult("failed", true);
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Without this forwarding none of the login, share or game request callbacks registered in
        // onCreate would fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void permissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * toIds must be a JSON array of strings, for example ["111","222"], which becomes a recipient
     * list of two ids; on a JSONException the trace is printed and no dialog is shown. The static
     * show used here does not go through the gameRequestDialog instance registered in onCreate.
     */
    public void sendInvites(String toIds, String title, String message){
        JSONArray array = null;
        try {
            array = new JSONArray(toIds);
            ArrayList<String> recipientIds = new ArrayList<String>();
            for(int i = 0; i < array.length(); i++){
                recipientIds.add((String) array.get(i));
            }
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(message)
                    .setTitle(title)
                    .setRecipients(recipientIds)
                    .build();
            GameRequestDialog.show(Cocos2dxActivityWrapper.getContext(), content);
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void compressBitmap(String path){

    }

    /**
     * With a token, reports it at once through callLuaGetCurrentToken; without one, sets
     * isInGameRequest and logs in, and the login callback later answers the same bridge method.
     */
    public void getCurrentToken(){
        if (AccessToken.getCurrentAccessToken() != null){
            String token = AccessToken.getCurrentAccessToken().getToken();
            String userId = AccessToken.getCurrentAccessToken().getUserId();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("userId", userId);
                FacebookBridge.callLuaGetCurrentToken(obj.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            isInGameRequest = true;
            performLogin();
        }
    }

    /**
     * Never starts a login: reports the current token and user id, or empty strings for both when
     * there is no token, always with true.
     */
    public void getTokenNotAuthen(){
        if (AccessToken.getCurrentAccessToken() != null){
            String token = AccessToken.getCurrentAccessToken().getToken();
            String userId = AccessToken.getCurrentAccessToken().getUserId();
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", token);
                obj.put("userId", userId);
                FacebookBridge.callLuaGetTokenNotAuthen(obj.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("token", "");
                obj.put("userId", "");
                FacebookBridge.callLuaGetTokenNotAuthen(obj.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Always forces a fresh login, because performLogin logs out first; the login callback answers
     * through callLuaAuthenFBToken and clears isGameAuthen.
     */
    public void authenFBToken(){
        isGameAuthen = true;
        performLogin();
    }

    /**
     * Asynchronous GET on me/friends with the current token, asking for id, name and picture and
     * passing limit through unchanged; the result arrives on the callback, not as a return value.
     */
    public void getInvitableFriendsInGame(int limit){
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        parameters.putInt("limit", limit);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/friends",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        FacebookRequestError error = response.getError();
                        if(error != null)
                        {
                            Log.e(TAG,"invitable_all_friends_in_game error" + error.toString());
                            FacebookBridge.callLuaInvitableFriendsInGameResult("failed", true);//用户数据加载失败
                        }else
                        {
                            // Reparses the raw body and reshapes each entry, for example
                            // {"id":"1","name":"A","picture":{"data":{"url":"u"}}} becomes
                            // {"id":"1","name":"A","url":"u"}; "url" is omitted when picture has
                            // no data object.
                            String ret = response.getRawResponse();

                            try {
                                JSONObject retJsonObj = new JSONObject(ret);

                                JSONArray friendsList = retJsonObj.getJSONArray("data");
                                int size = friendsList.length();
                                JSONArray retArr = new JSONArray();
                                for(int i=0;i<size;i++)
                                {
                                    JSONObject obj = friendsList.getJSONObject(i);
                                    // getJSONObject throws when an entry has no picture object;
                                    // the catch below then reports "failed" for the whole list.
                                    JSONObject picObj = obj.getJSONObject("picture");

                                    JSONObject friendObj = new JSONObject();
                                    friendObj.put("id", obj.optString("id"));
                                    friendObj.put("name", obj.optString("name"));
                                    if(picObj != null){
                                        JSONObject data = picObj.optJSONObject("data");
                                        if(data != null){
                                            friendObj.put("url", data.optString("url"));
                                        }
                                    }
                                    retArr.put(friendObj);
                                }

                                FacebookBridge.callLuaInvitableFriendsInGameResult(retArr.toString(), true);
                            }catch (Exception e){
                                Log.e(TAG, e.getMessage(),e);
                                // Any parse or put error discards the partial array and reports
                                // "failed", still with true.
                                FacebookBridge.callLuaInvitableFriendsInGameResult("failed", true);//用户数据加载失败
                            }

                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Limited to people who do not use the app yet; relies on gameRequestDialog created in
     * onCreate, so the result reaches the callback registered there.
     */
    public void gameInvite(String title, String message){
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setTitle(title)
                .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                .build();
        gameRequestDialog.show(content);
    }

    /**
     * Same request and reshaping as getInvitableFriendsInGame but on me/invitable_friends, with
     * results sent to callLuaInvitableFriendsResult and the raw response logged.
     */
    public void getInvitableFriends(int limit){
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        parameters.putInt("limit", limit);
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/invitable_friends",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        FacebookRequestError error = response.getError();
                        if(error != null)
                        {
                            Log.e(TAG,"invitable_friends error" + error.toString());
                            FacebookBridge.callLuaInvitableFriendsResult("failed", true);
                        }else
                        {
                            String ret = response.getRawResponse();
                            Log.d(TAG,"invitable_friends ret->" + ret);
                            try {
                                JSONObject retJsonObj = new JSONObject(ret);

                                JSONArray friendsList = retJsonObj.getJSONArray("data");
                                int size = friendsList.length();
                                JSONArray retArr = new JSONArray();
                                for(int i=0;i<size;i++)
                                {
                                    JSONObject obj = friendsList.getJSONObject(i);
                                    // A missing picture object throws here and the whole list is
                                    // reported as "failed" by the catch below.
                                    JSONObject picObj = obj.getJSONObject("picture");

                                    JSONObject friendObj = new JSONObject();
                                    friendObj.put("id", obj.optString("id"));
                                    friendObj.put("name", obj.optString("name"));
                                    if(picObj != null){
                                        JSONObject data = picObj.optJSONObject("data");
                                        if(data != null){
                                            friendObj.put("url", data.optString("url"));
                                        }
                                    }
                                    retArr.put(friendObj);
                                }

                                FacebookBridge.callLuaInvitableFriendsResult(retArr.toString(), true);

                            }catch (Exception e){
                                Log.e(TAG, e.getMessage(),e);
                                FacebookBridge.callLuaInvitableFriendsResult("failed", true);//用户数据加载失败
                            }


                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Logged in: shows at once if onCreate has created the dialog, otherwise does nothing. Logged
     * out: stashes the content and logs in, and the login callback replays it.
     */
    public void showShareDialog(ShareLinkContent content){

        if (AccessToken.getCurrentAccessToken() != null) {
            if (sharedDialog != null) {
                sharedDialog.show(content);
            }
        }else {
            // Only one link share can wait; a second call before login completes overwrites
            // tempLinkContent and starts another login.
            isNeedShare = true;
            tempLinkContent = content;
            performLogin();
        }

    }

    /**
     * Generic-content twin of the overload above; on replay a stashed link share wins over this
     * one, and both stashes are then cleared.
     */
    public void showShareDialog(ShareContent content){
        if (AccessToken.getCurrentAccessToken() != null) {
            if (sharedDialog != null) {
                sharedDialog.show(content);
            }
        }else {
            isNeedShare = true;
            tempContent = content;
            performLogin();
        }
    }

    /**
     * Returns 0 when the message dialog was shown, -1 when MessageDialog reports it cannot show,
     * and -2 when the package checked below is not installed; results are not reported through a
     * callback.
     */
    public int showShareDialogMsg(ShareContent content){

        if(hasMessengerInstalled("com.facebook.orca")){
            if (MessageDialog.canShow(ShareLinkContent.class)) {
                MessageDialog.show(Cocos2dxActivityWrapper.getContext(), content);
            }else{
                return -1;
            }
        }else{
            return -2;
        }
        return 0;
    }

    /**
     * 判断手机中是否安装了指定的应用
     *
     * @param packageName 应用包名
     * @return true：安装/false:未安装
     */
    private boolean hasMessengerInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed; flags 0
        // asks for no extra package details.
        try {
            Cocos2dxActivityWrapper.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }
}
