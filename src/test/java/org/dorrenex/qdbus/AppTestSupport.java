package org.dorrenex.qdbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import calrotor.droid.AvantDroid;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServers;

/**
 * Runs the app as a user reaches it: the stand-in servers, MainActivity, the routed pages in
 * AppPageActivity, taps and typing on the native views.
 */
public final class AppTestSupport {

    private static StandInServers sServers;
    private static HttpServer sEmptyCache;

    /**
     * Starts the stand-in servers anew, with nothing cached, with config entries given as key,
     * value pairs over those of the data file, and points the app at them.
     */
    public static void startServers(String... config) throws Exception {
        if (sServers != null) {
            sServers.stop();
        }
        if (sEmptyCache != null) {
            sEmptyCache.stop(0);
            sEmptyCache = null;
        }
        String data = new String(Files.readAllBytes(new File("stubs/standin/city.json").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < config.length; i += 2) {
            data = data.replaceFirst("\"" + config[i] + "\": \"[^\"]*\"", "\"" + config[i] + "\": \"" + config[i + 1] + "\"");
        }
        File file = File.createTempFile("city", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.data", file.getPath());
        sServers = StandInServers.start(0, 0, 0);
        sServers.setSystemProperties();
    }

    /**
     * Points the app at a cache server that answers every request 200 with no status, as for a
     * page whose status nobody has stored yet.
     */
    public static void useEmptyCache() throws Exception {
        sEmptyCache = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        sEmptyCache.createContext("/cache", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        sEmptyCache.start();
        System.setProperty("qdbus.cacheServerUrl", "http://127.0.0.1:" + sEmptyCache.getAddress().getPort() + "/cache");
    }

    /**
     * A new process in each test: the app's statics still hold the previous test's application.
     */
    public static void resetApp() throws Exception {
        AssetsDatabaseManager.closeAllDatabase();
        setStatic(AssetsDatabaseManager.class, "mInstance", null);
        setStatic(AvantDroid.class, "sInitialized", false);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the page that the activity asked for, as Android would: routed pages are AppPageActivity's. */
    public static Activity openNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !AppPageActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("no page was opened: " + intent);
        }
        return Robolectric.buildActivity(AppPageActivity.class, intent).setup().get();
    }

    /** Keeps the UI thread running, as a device does, until the condition holds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown in the activity, in view order, but for what was typed. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, TextView.class, texts, null);
        return texts;
    }

    /** The texts of the n-th list's rows. */
    public static List<String> rows(Activity activity, int list) {
        return texts(views(activity, ListView.class).get(list));
    }

    public static <T extends View> List<T> views(Activity activity, Class<T> type) {
        List<T> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, null, views);
        return views;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, Class<T> type, List<String> texts, List<T> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            if (views != null) {
                views.add((T) view);
            }
            if (texts != null && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, texts, views);
            }
        }
    }

    public static void type(Activity activity, int field, String text) {
        views(activity, EditText.class).get(field).setText(text);
    }

    /** Taps the row of the n-th list; the renderer's top inset takes the list's first position. */
    public static void tapRow(Activity activity, int list, int row) {
        ListView listView = views(activity, ListView.class).get(list);
        listView.performItemClick(null, row + 1, 0);
    }

    public static void tap(Activity activity, String text) {
        for (TextView view : views(activity, TextView.class)) {
            if (view.getText().toString().contains(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Takes the data update that the home page offers, as a new user does first. */
    public static void applyUpdate(MainActivity home) throws InterruptedException {
        await("the update offer", () -> shows(home, "更新公交数据"));
        tap(home, "更新公交数据");
        await("the update", () -> "none".equals(QdBus.getGlobalProperty("needUpdate")));
    }

    /** Types a name into the page's field and taps its suggestion, which opens a page. */
    public static Activity choose(Activity page, String name) throws InterruptedException {
        type(page, 0, name);
        await("the suggestion " + name, () -> rows(page, 0).stream().anyMatch(row -> row.endsWith(name)));
        for (int i = 0; ; i++) {
            if (rows(page, 0).get(i).endsWith(name)) {
                tapRow(page, 0, i);
                return openNext(page);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private AppTestSupport() {
    }
}
