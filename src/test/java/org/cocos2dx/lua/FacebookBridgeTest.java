/*
 * Drives each FacebookBridge entry point through a full round trip and checks the strings that
 * reach Lua, each written as a callback id, a colon, then the payload. After a call, idle() lets
 * the bridge start its screen, started() picks up that screen's intent, and answer() feeds it a
 * result code and extras. Graph calls go to a local server set up by serveGraph and are awaited
 * with awaitLua instead. Within a test, state carries from step to step: a successful login leaves
 * a current token that later calls reuse, until logOut clears it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.game.core.facebook.FacebookBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Facebook calls, from FacebookBridge to the Lua callbacks. The login and dialog screens are
 * another app's: the test answers them with an activity result, as that app would.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookBridgeTest extends AppTestBase {
    /**
     * The login payload puts userId before token, while a cached-token answer puts token first, so
     * the tests compare exact strings and not parsed JSON.
     */
    private static final String TOKEN_JSON = "{\"userId\":\"42\",\"token\":\"tok\"}";

    /**
     * Token "tok" and user "42" are the values that TOKEN_JSON and the graph requests'
     * access_token=tok are checked against.
     */
    private static Intent loginData() {
        return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok").putExtra(LoginManager.EXTRA_USER_ID, "42");
    }

    /**
     * Tests pair this with RESULT_CANCELED and expect "error" or "failed" rather than "cancel", so
     * the error extra outranks the result code.
     */
    private static Intent error() {
        return new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "broken");
    }

    /** Answers the login screen that the last call started. */
    private void answerLogin(int resultCode, Intent data) {
        ShadowActivity.IntentForResult login = started();
        // Fails if the last screen started is not a login, for example when a call reused a token
        // instead of logging in.
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        answer(login, resultCode, data);
    }

    /**
     * Leaves a current token and empties the Lua record, so the caller's assertions see only their
     * own answers.
     */
    private void logIn() {
        FacebookBridge.login(1);
        idle();
        answerLogin(Activity.RESULT_OK, loginData());
        lua().clear();
    }

    @Test
    public void loginAnswersTokenCancelOrError() {
        FacebookBridge.login(1);
        idle();
        answerLogin(Activity.RESULT_OK, loginData());
        FacebookBridge.login(1);
        idle();
        // A cancel with no data gives "cancel"; the next cancel carries an error extra and gives
        // "error" instead.
        answerLogin(Activity.RESULT_CANCELED, null);
        FacebookBridge.login(1);
        idle();
        answerLogin(Activity.RESULT_CANCELED, error());
        assertEquals(Arrays.asList("1:" + TOKEN_JSON, "1:cancel", "1:error"), lua());
    }

    @Test
    public void getCurrentTokenAnswersAtOnceOrAfterALogin() {
        // With no token yet, getCurrentToken starts a login and answers with the login payload.
        FacebookBridge.getCurrentToken(2);
        idle();
        answerLogin(Activity.RESULT_OK, loginData());
        // A token now exists, so the answer comes at once with no screen (started() is null) and
        // with token before userId.
        FacebookBridge.getCurrentToken(2);
        idle();
        assertNull(started());
        // With the token cleared, the third call logs in again; cancelling it gives an empty
        // payload "2:", not "cancel".
        LoginManager.getInstance().logOut();
        FacebookBridge.getCurrentToken(2);
        idle();
        answerLogin(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("2:" + TOKEN_JSON, "2:{\"token\":\"tok\",\"userId\":\"42\"}", "2:"), lua());
    }

    @Test
    public void getTokenNotAuthenGivesTheTokenAndNeverLogsIn() {
        logIn();
        // Reads the token left by logIn and starts no screen at all.
        FacebookBridge.getTokenNotAuthen(3);
        idle();
        assertNull(started());
        assertEquals(Arrays.asList("3:{\"token\":\"tok\",\"userId\":\"42\"}"), lua());
    }

    @Test
    public void authenFBTokenLogsInAndAnswersOnItsCallbackEvenOnCancelOrError() {
        // authenFBToken always starts a login and gives the same three outcomes as login.
        FacebookBridge.authenFBToken(4);
        idle();
        answerLogin(Activity.RESULT_OK, loginData());
        FacebookBridge.authenFBToken(4);
        idle();
        answerLogin(Activity.RESULT_CANCELED, null);
        FacebookBridge.authenFBToken(4);
        idle();
        answerLogin(Activity.RESULT_CANCELED, error());
        // The later plain login answers only on id 1, so the earlier id 4 is not reused for a new
        // login.
        FacebookBridge.login(1);
        idle();
        answerLogin(Activity.RESULT_OK, loginData());
        assertEquals(Arrays.asList("4:" + TOKEN_JSON, "4:cancel", "4:error", "1:" + TOKEN_JSON), lua());
    }

    @Test
    public void invitableFriendsAreReadFromTheGraphServer() throws Exception {
        logIn();
        // Ann has a picture url and Bo's picture object is empty; the expected list keeps Bo
        // without a url key rather than failing.
        serveGraph(200, "{\"data\":[{\"id\":\"7\",\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"ann.png\"}}},"
                + "{\"id\":\"8\",\"name\":\"Bo\",\"picture\":{}}]}");
        // The two calls differ in graph path (invitable_friends versus friends) and take the limit
        // first, then the Lua id.
        FacebookBridge.getInvitableFriends(25, 5);
        awaitLua(1);
        FacebookBridge.getInvitableFriendsInGame(10, 6);
        awaitLua(2);
        String friends = "[{\"id\":\"7\",\"name\":\"Ann\",\"url\":\"ann.png\"},{\"id\":\"8\",\"name\":\"Bo\"}]";
        assertEquals(Arrays.asList("5:" + friends, "6:" + friends), lua());
        // Waiting for each Lua answer before the next call fixes the order of the entries in
        // requests.
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /me/invitable_friends?"));
        assertTrue(requests.get(1), requests.get(1).startsWith("GET /me/friends?"));
        assertTrue(requests.get(0).contains("limit=25") && requests.get(0).contains("access_token=tok"));
        assertTrue(requests.get(1).contains("limit=10") && requests.get(1).contains("access_token=tok"));
    }

    @Test
    public void invitableFriendsFailOnAServerErrorOrAnEntryWithoutPicture() throws Exception {
        serveGraph(500, "{\"error\":{}}");
        FacebookBridge.getInvitableFriends(25, 5);
        awaitLua(1);
        FacebookBridge.getInvitableFriendsInGame(25, 6);
        awaitLua(2);
        // An entry with no picture key at all fails the whole list, unlike Bo's empty picture
        // above.
        serveGraph(200, "{\"data\":[{\"id\":\"7\",\"name\":\"Ann\"}]}");
        FacebookBridge.getInvitableFriends(25, 5);
        awaitLua(3);
        FacebookBridge.getInvitableFriendsInGame(25, 6);
        // awaitLua(4) returns the record once four answers have arrived, so the last call needs no
        // wait of its own.
        assertEquals(Arrays.asList("5:failed", "6:failed", "5:failed", "6:failed"), awaitLua(4));
    }

    /** Answers the game request dialog, checks what it was asked, and returns Lua's answer. */
    private String answerRequest(String title, List<String> to, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = started();
        assertEquals(GameRequestDialog.ACTION_GAME_REQUEST, request.intent.getAction());
        // title is the first argument of gameInvite or sendInvites; to is null for gameInvite and
        // the id list for sendInvites.
        assertEquals(title, request.intent.getStringExtra("title"));
        assertEquals(to, request.intent.getStringArrayListExtra("to"));
        // Clearing before the answer makes the returned string hold only this dialog's answer.
        lua().clear();
        answer(request, resultCode, data);
        return lua().toString();
    }

    @Test
    public void gameInviteAnswersRequestCanceledOrFailed() {
        // With three recipients the payload is toIdNums "3", the count of the returned recipient
        // list written as a string.
        Intent sent = new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "r1")
                .putStringArrayListExtra(GameRequestDialog.EXTRA_RECIPIENTS, new ArrayList<String>(Arrays.asList("a", "b", "c")));
        FacebookBridge.gameInvite("Play", "Join me", 7);
        idle();
        assertEquals("[7:{\"requestId\":\"r1\",\"toIdNums\":\"3\"}]", answerRequest("Play", null, Activity.RESULT_OK, sent));
        FacebookBridge.gameInvite("Play", "Join me", 7);
        idle();
        assertEquals("[7:canceled]", answerRequest("Play", null, Activity.RESULT_CANCELED, null));
        FacebookBridge.gameInvite("Play", "Join me", 7);
        idle();
        // RESULT_CANCELED with an error extra gives "failed", not "canceled".
        assertEquals("[7:failed]", answerRequest("Play", null, Activity.RESULT_CANCELED, error()));
    }

    @Test
    public void sendInvitesOpensTheRequestToThoseIdsAndIgnoresText() {
        // The ids come as a JSON array string; answerRequest checks only title and recipients, so
        // the message text is not looked at.
        FacebookBridge.sendInvites("[\"a\",\"b\"]", "Play", "Join me", 8);
        idle();
        Intent sent = new Intent().putExtra(GameRequestDialog.EXTRA_REQUEST_ID, "r2")
                .putStringArrayListExtra(GameRequestDialog.EXTRA_RECIPIENTS, new ArrayList<String>(Arrays.asList("a", "b")));
        assertEquals("[8:{\"requestId\":\"r2\",\"toIdNums\":\"2\"}]",
                answerRequest("Play", Arrays.asList("a", "b"), Activity.RESULT_OK, sent));
        // A recipient string that is not JSON opens no dialog; no Lua answer is asserted for it.
        FacebookBridge.sendInvites("not json", "Play", "Join me", 8);
        idle();
        assertNull(started());
    }
}
