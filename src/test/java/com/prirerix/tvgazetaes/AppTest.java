package com.prirerix.tvgazetaes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.prirerix.tvgazetaes.core.CustomRestAdapter;
import com.prirerix.tvgazetaes.core.GlobalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StubApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub API server that the app's API setting points at, and waits
 * for the app's background work (Retrofit calls, redirect threads) on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new StubApiServer();
        server.start();
        System.setProperty(CustomRestAdapter.ENDPOINT_PROPERTY, server.endpoint());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(CustomRestAdapter.ENDPOINT_PROPERTY);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Lets pending requests come back without waiting for anything in particular. */
    protected void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next activity the app started, waiting for the app's redirect threads. */
    protected Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds the activity the intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull(intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) throws Exception {
        return open(new Intent(app, type));
    }

    /** Everything the app has written to the device log. */
    protected static String deviceLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** Registers a user on the server through its API and stores the session, as a login does. */
    protected int loggedIn(String email) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("name", "Ana Souza");
        user.addProperty("birth_on", "07/05/1990");
        user.addProperty("email", email);
        user.addProperty("password", "segredo");
        user.addProperty("ddd", "27");
        user.addProperty("phone", "99999-0000");
        user.addProperty("city", "Vitória");
        JsonObject body = new JsonObject();
        body.add("user", user);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.endpoint() + "/registers").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        int id = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), "UTF-8"))
                .getAsJsonObject().get("id").getAsInt();
        new GlobalSettings(app).setSession(id, "Ana Souza", "07/05/1990", email, "27", "99999-0000", "Vitória");
        return id;
    }
}
