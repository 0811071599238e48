package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts AppActivity as Android does, with no Facebook login and no recorded Lua calls; Lua's
 * answers are read where the Cocos2dxLuaJavaBridge stand-in records them.
 */
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        // Logged out so no token is left from an earlier test.
        LoginManager.getInstance().logOut();
        Cocos2dxLuaJavaBridge.CALLS.clear();
        // setup leaves the activity resumed, so Lua answers are not held back.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the main thread's tasks due within the bridges' 50 ms delay. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Idles until Lua got at least count calls (an HTTP answer comes from another thread), at most 10 s. */
    protected static List<String> awaitLua(int count) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s. It returns even with fewer calls; the caller's
        // assert catches that.
        for (int i = 0; i < 1000 && Cocos2dxLuaJavaBridge.CALLS.size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        return Cocos2dxLuaJavaBridge.CALLS;
    }

    protected static List<String> lua() {
        return Cocos2dxLuaJavaBridge.CALLS;
    }

    /** The screen that the app started for result (another app's); null when none. */
    protected ShadowActivity.IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** That app's answer, handed back to AppActivity as Android does. */
    protected void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    private HttpServer server;
    /** Each request the Graph server got: method, path and decoded parameters. */
    protected final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Volatile: the server thread reads what the test thread set. A second serveGraph call changes
     * the answer on the same server.
     */
    private volatile int status;
    private volatile String body;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
            System.clearProperty("facebook.graph.url");
        }
    }

    /** A Graph server on this machine that answers every request with status and body. */
    protected void serveGraph(int status, String body) throws IOException {
        this.status = status;
        this.body = body;
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // A POST's parameters are in its body, a GET's in its query. For example, a POST
                // to /x with body a=b%20c is recorded as "POST /x?a=b c".
                String query = "POST".equals(exchange.getRequestMethod())
                        ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                        : exchange.getRequestURI().getRawQuery();
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + "?"
                        + URLDecoder.decode(query, StandardCharsets.UTF_8));
                byte[] bytes = this.body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(this.status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            // Cleared again in stopServer, so later tests do not see this address.
            System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }
}
