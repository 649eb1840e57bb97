/*
 * Base for the app's Robolectric tests, with shared helpers that run the app against a local
 * CourierServer. Every screen a test opens goes through start(), which records its controller so
 * closeScreens can tear it down afterward. settle() is the sync point: it waits until the OkHttp
 * dispatcher behind OkHttpUtils is empty and the main looper is idle, so assertions see finished
 * responses; most helpers end with it. The other helpers read Robolectric shadow state: started
 * intents, shown alert dialogs and the permission library's bridge activity. Location comes from
 * ShadowAMapLocationClient, whose next fix is cleared before each test.
 */
package com.evsatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evsatro.global.GlobalVariables;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import server.CourierServer;

/**
 * Starts the replacement server once per class, puts it back to its seed before each test, and closes the
 * screens a test opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
public abstract class AppTestBase {

    protected static CourierServer server;
    /**
     * Controllers in start order, so closeScreens can close them newest first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetState() throws IOException {
        // The global user, go-to-center flag and next location fix are static, so clearing them
        // keeps one test's values out of the next.
        server.reset();
        GlobalVariables.INSTANCE.setUser(null);
        GlobalVariables.INSTANCE.setGoToCenter(false);
        ShadowAMapLocationClient.nextFix = null;
    }

    @After
    public void closeScreens() {
        // Walks backwards so later screens close before the ones that opened them; screens a test
        // already destroyed are skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) controllers.get(i).pause().stop().destroy();
        }
        // Lets requests and messages started during pause, stop and destroy finish before the next
        // test resets the server.
        settle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(Robolectric.buildActivity(type));
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        // setup can install a different default handler; the saved one is put back right after.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Added before setup, so closeScreens still walks a controller whose setup throws.
        controllers.add(controller);
        T activity = controller.setup().get();
        // Bugly's handler ends the JVM when any background thread dies
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // The activity's first requests have answered and their callbacks have run before the test
        // looks at it.
        settle();
        return activity;
    }

    /**
     * Runs the main looper until no request is in flight and nothing is due.
     */
    protected static void settle() {
        // OkHttpUtils requests run on this dispatcher's threads, not the looper, so each round
        // idles the looper and then needs no running or queued call and nothing new posted; a
        // callback posted after the last call ends is caught by the isIdle check.
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    protected static void waitFor(BooleanSupplier condition) {
        // After ten seconds the test fails with "timed out" instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives OkHttp threads time to progress; an interrupt becomes a
                // test failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The class names of the activities started since the last call.
     */
    protected static List<String> startedActivities() {
        List<String> names = new ArrayList<>();
        // Each read removes the intent from the shadow's queue, so a call sees only starts since
        // the previous call; an intent without a component contributes its action instead.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * The open alert dialog whose title or message holds text, or null.
     */
    protected static AlertDialog dialog(String text) {
        for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, hence the isShowing check; title and
            // message are joined so text may match either, and the first match in show order wins.
            if (dialog instanceof AlertDialog && dialog.isShowing() && (shadowOf((AlertDialog) dialog).getTitle() + "|"
                    + shadowOf((AlertDialog) dialog).getMessage()).contains(text)) return (AlertDialog) dialog;
        }
        return null;
    }

    /**
     * Runs ask, which asks AndPermission for permissions, and answers through its bridge activity as the
     * courier would.
     */
    protected static void answerPermissions(Runnable ask, boolean grant, String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        // Makes a bindService call for BridgeService connect to a locally created instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class),
                Robolectric.buildService(BridgeService.class).create().get().onBind(new Intent()));
        // Empties the started-intent queue so the next start found is the bridge's request.
        startedActivities();
        ask.run();
        Intent[] request = new Intent[1];
        // Polls, since the request need not start at once; the one-element array lets the lambda
        // hand the intent out.
        waitFor(() -> (request[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Granting in the shadow keeps later permission checks in line with the results passed
        // below.
        if (grant) shadowOf(app).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Opens the bridge activity with the captured intent and hands it request code 1, with the
        // same result for every permission.
        Robolectric.buildActivity(BridgeActivity.class, request[0]).setup().get().onRequestPermissionsResult(1, permissions, results);
    }

    protected static void later(long millis) {
        // Moves the main looper's clock forward, running what falls due, then waits for any
        // requests those tasks started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }
}
