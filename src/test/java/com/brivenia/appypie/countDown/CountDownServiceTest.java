/*
 * Covers countdown reminders that the web page sets through the AppyPieNative JavaScript bridge of
 * HomeActivity. remind() builds HomeActivity, asks the bridge for a reminder a minute ahead,
 * checks the RTC_WAKEUP alarm, fires its PendingIntent, and runs the CountDownService that the
 * broadcast started. While the app is in the foreground the reminder appears as the
 * NotificationForeground activity. Once the process is marked background, it is posted as
 * notification id 1 that opens HomeActivity. A second case checks that two reminders get separate
 * alarms.
 */
package com.brivenia.appypie.countDown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.NotificationForeground;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CountDownServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The page sets a reminder; its alarm fires; the service runs. */
    private void remind() throws Exception {
        // A fixed target one minute out, so the trigger time can be compared exactly.
        long when = System.currentTimeMillis() + 60000;
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity.AppyPieNative bridge = (HomeActivity.AppyPieNative)
                shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
        // String.valueOf of a double this large is written in E notation, so the bridge must
        // accept that form and still schedule the exact millisecond.
        bridge.setCountDownNotification(String.valueOf((double) when), "Sale starts now");
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(when, alarm.getTriggerAtMs());
        alarm.operation.send();
        // Idling the main looper delivers the broadcast, so the service start is queued before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(CountDownService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void countdownReminderShowsOverTheAppOrAsANotification() throws Exception {
        remind();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationForeground.class.getName(), shown.getComponent().getClassName());
        NotificationForeground dialog = Robolectric.buildActivity(NotificationForeground.class, shown).setup().get();
        assertEquals("Sale starts now", ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());

        // Reporting this package's process as background importance switches the service to
        // posting a notification instead of opening an activity.
        ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(behind));
        // Runs the whole path a second time; the database and alarm state come from the same
        // application as the first run.
        remind();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(1);
        assertNotNull(manager.getNotificationChannel(reminder.getChannelId()));
        assertEquals("Brivenia", String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Sale starts now", String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void twoRemindersBothRing() throws Exception {
        long now = System.currentTimeMillis();
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity.AppyPieNative bridge = (HomeActivity.AppyPieNative)
                shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
        // Millis passed as long text this time. The two reminders are a minute apart, so both
        // alarms must remain scheduled rather than the second replacing the first.
        bridge.setCountDownNotification(String.valueOf(now + 60000), "Doors open");
        bridge.setCountDownNotification(String.valueOf(now + 120000), "Sale starts now");
        List<String> rung = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm :
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Fires each alarm in turn and idles after each, so every started service is paired
            // with the alarm that caused it.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            rung.add(shadowOf(app).getNextStartedService().getStringExtra("notifyText"));
        }
        // Sorted because the order of scheduled alarms is not what is under test; only that each
        // text rang.
        Collections.sort(rung);
        assertEquals(Arrays.asList("Doors open", "Sale starts now"), rung);
    }
}
