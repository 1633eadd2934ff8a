/*
 * Shared Robolectric setup for the adapter tests. Each test gets a fully created Activity and a
 * local HTTP server that answers /ad.png with the PNG and any other path with 404, and the
 * creative property points at /ad.png before the test body runs. The helpers step the paused main
 * looper, wait for downloads on other threads and find the views or dialog an adapter attached.
 * Recorder keeps callback events as strings in the order they arrive.
 */
package com.ixdaro.ad.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdaro.ad.AdManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A real Activity, the ad network's creative served on 127.0.0.1 (stub.ad.creative) and a callback
 * that records what it is told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdapterTestBase {
    /** A 1x1 PNG image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    protected Activity activity;
    private HttpServer server;

    @Before
    public void setUpActivityAndServer() throws Exception {
        // setup() runs create, start and resume, so the window exists for adapters to add views
        // and show dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the OS pick a free port, which serveCreative reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/ad.png");
            // A length of -1 sends no body; for 200 the declared length must match the bytes
            // written next.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PNG.length : -1);
            if (found) exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        server.start();
        // This default gives tests that never call serveCreative a loadable image.
        serveCreative("/ad.png");
    }

    @After
    public void stopServer() {
        // Tests share one JVM, so the property is cleared to keep one test's creative out of the
        // next.
        System.clearProperty("stub.ad.creative");
        server.stop(0);
    }

    /** Points the ad network at a path of the test server; null: no fill. */
    protected void serveCreative(String path) {
        System.setProperty("stub.ad.creative", path == null ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + path);
    }

    protected static void idle() {
        // This runs every main-looper task due at the current fake time; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the fake clock by millis and runs tasks that fall due, so timed events such as
        // the end of playback fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for downloads on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This uses the real clock because download threads run in real time; after 10 seconds it
        // returns silently and leaves the caller's next assertion to fail.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The sleep gives the worker thread time to post its message, and idle then delivers
            // it on the main looper.
            Thread.sleep(10);
            idle();
        }
    }

    /** A container that fills the activity's content. */
    protected FrameLayout showContainer() {
        FrameLayout container = new FrameLayout(activity);
        // setContentView replaces the content, so lastContentView returns the container until an
        // adapter adds another view.
        activity.setContentView(container);
        return container;
    }

    /** The view that a dialog shows. */
    protected static View dialogContent(Dialog dialog) {
        // A dialog's content frame holds the view it was given as its first child.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The view last added to the activity's content. */
    protected View lastContentView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child is the most recently added view; with no children, getChildAt(-1) gives
        // null.
        return content.getChildAt(content.getChildCount() - 1);
    }

    protected static class Recorder implements AdManager.AdCallBack {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStart(JSONObject result) {
            events.add("start");
        }

        @Override
        public void onClick(JSONObject result) {
            events.add("click");
        }

        @Override
        public void onFinish(JSONObject result) {
            // For example, onFinish with {"Status":true} records finish{"Status":true}, and an
            // empty object records just finish; a null result would throw here.
            events.add("finish" + (result.length() > 0 ? result.toString() : ""));
        }
    }
}
