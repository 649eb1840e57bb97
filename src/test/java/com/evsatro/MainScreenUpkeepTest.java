/*
 * Checks what launching and destroying NormalModeActivity set up and release around the app:
 * notification channels, push preferences, started and stopped services, broadcast receivers, a
 * scheduled job, a wake lock, the notification-settings dialog and the pruning of old log rows.
 * Each test drives the activity and then reads Robolectric shadows of the application,
 * JobScheduler and PowerManager. The services helper consumes the shadow's queue of service
 * intents. Each call therefore returns only intents recorded since the previous call, and the
 * assertions rely on that order.
 */
package com.evsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.evsatro.model.LogEvent;
import com.evsatro.normalMode.activities.NormalModeActivity;
import com.evsatro.services.LocationService;
import com.evsatro.services.MonitorService;
import com.evsatro.services.PlayerMusicService;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

public class MainScreenUpkeepTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pulls every queued started (true) or stopped (false) service intent off the application
     * shadow and returns their class names. The queue is emptied, so a later call sees only
     * services started or stopped after this one.
     */
    private List<String> services(boolean started) {
        List<String> names = new ArrayList<>();
        for (Intent intent; (intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Counts the jobs the JobScheduler still holds as pending: launch leaves one, and destroy must
     * bring it back to zero.
     */
    private int pendingJobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size();
    }

    @Test
    public void launchSetsUpPushServicesReceiversJobAndWakeLock() {
        start(NormalModeActivity.class);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("1"));
        assertNotNull(notifications.getNotificationChannel("high_system"));
        assertTrue(SharedPreferenceUtil.getBoolean("push_init", false));
        assertEquals("{\"new_order_ring\":1,\"vibrate\":1}", SharedPreferenceUtil.getString("push_config"));
        assertNotNull(dialog("配送服务协议"));
        // containsAll is used because other services may start as well. This call also empties the
        // started queue, so the check after five more seconds sees only what started in that
        // window.
        assertTrue(services(true).containsAll(List.of(MonitorService.class.getName(), PlayerMusicService.class.getName())));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertEquals(1, pendingJobs());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Only LocationService starts in the first five seconds, and push tags stay empty until
        // five seconds after that.
        later(5000);
        assertEquals(List.of(LocationService.class.getName()), services(true));
        assertEquals("", SharedPreferenceUtil.getString("push_tags"));
        later(5000);
        assertEquals("team_7", SharedPreferenceUtil.getString("push_tags"));
    }

    @Test
    public void destroyReleasesWhatLaunchHeld() {
        // With courier_position_upload at -1 on the fake server, the test expects LocationService
        // to be stopped after five seconds instead of started.
        server.courier().put("courier_position_upload", "-1");
        ActivityController<NormalModeActivity> controller = Robolectric.buildActivity(NormalModeActivity.class);
        start(controller);
        later(5000);
        assertEquals(List.of(LocationService.class.getName()), services(false));

        controller.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertEquals(0, pendingJobs());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The stopped queue was emptied by the earlier check, so this LocationService entry comes
        // from the destroy itself.
        assertTrue(services(false).contains(LocationService.class.getName()));
    }

    @Test
    public void pushDialogShowsUntilSettingsAreOpenedAndOldLogsGo() {
        // One row carries a past date and one carries today's date. After launch, rows with the
        // past date must be gone while the table still has rows.
        new LogEvent("2020-01-01", "old").save();
        new LogEvent(CommonUtils.getDate(), "today").save();
        start(NormalModeActivity.class);
        later(2000);
        // Opens the LitePal database file directly with flags 0 (read-write) so rows can be
        // counted without the model layer.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("litepal.db").getPath(), null, 0);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "logevent", "date = '2020-01-01'"));
        assertTrue(DatabaseUtils.queryNumEntries(db, "logevent") > 0);

        // The dialog's positive button stores havesetphone and opens the app's notification
        // settings.
        dialog("开启通知").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(SharedPreferenceUtil.getBoolean("havesetphone", false));
        assertTrue(startedActivities().contains(Settings.ACTION_APP_NOTIFICATION_SETTINGS));

        // Clears recorded dialogs so the null check sees only the second launch. With havesetphone
        // now stored, that launch must not show the dialog again.
        ShadowAlertDialog.reset();
        start(NormalModeActivity.class);
        later(2000);
        assertNull(dialog("开启通知"));
    }
}
