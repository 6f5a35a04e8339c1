/*
 * Exercises the alarm flow end to end, starting from the radio player page opened for station "0".
 * A test opens RecordList from the player, adds an alarm through UpdateFirst, and hands the form's
 * result back to the list; the row, the AlarmManager schedule and the list item are then checked.
 * Later cases edit, toggle and delete that row, fire the scheduled PendingIntent, run
 * MyAlarmService and follow its notification back into HomeActivity. The static helpers pickTime,
 * freshMinute and EVERY_DAY are also used by AlarmRulesTest. A RadioStation fixture is created
 * before each case and closed after it.
 */
package com.brivenia.appypie.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.HomeActivityTest;
import com.brivenia.appypie.R;
import com.brivenia.appypie.radioStream.RadioPlayerActivity;
import com.brivenia.appypie.radioStream.RadioStation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * The day text a row holds when every box is checked: Monday first, single spaces, no trailing
     * space.
     */
    static final String EVERY_DAY = "Monday Tuesday Wednesday Thursday Friday Saturday Sunday";
    private final Application app = RuntimeEnvironment.getApplication();
    private RadioStation station;
    /**
     * Set by openAlarms; set() and row() need it, so openAlarms must run first in each case.
     */
    private RecordList records;

    @Before
    public void setUp() throws Exception {
        station = new RadioStation();
    }

    @After
    public void tearDown() {
        station.close();
    }

    /** The radio page's alarm button opens this station's alarm list. */
    private RecordList openAlarms(RadioPlayerActivity player) {
        // The player's alarm button starts RecordList with a plain startActivity, keyed to the
        // station index "0".
        player.findViewById(R.id.bt_alarm).performClick();
        Intent list = shadowOf(player).getNextStartedActivity();
        assertEquals(RecordList.class.getName(), list.getComponent().getClassName());
        assertEquals("0", list.getStringExtra("songlinkindex"));
        records = Robolectric.buildActivity(RecordList.class, list).setup().get();
        return records;
    }

    private UpdateFirst form(ShadowActivity.IntentForResult started) {
        // Guards that Add or a row click really started UpdateFirst before a form is built from
        // the intent.
        assertEquals(UpdateFirst.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateFirst.class, started.intent).setup().get();
    }

    /** Picks the time an hour ago on the form's time picker (due tomorrow, at most days); returns its text. */
    static String pickTime(UpdateFirst form) {
        Calendar at = Calendar.getInstance();
        // One hour back makes the next occurrence roughly 23 hours away. For example, at 09:15
        // this picks 08:15 and returns "08:15 AM", the same hh:mm a text the form shows.
        at.add(Calendar.HOUR_OF_DAY, -1);
        pickTime(form, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        return new SimpleDateFormat("hh:mm a").format(at.getTime());
    }

    static void pickTime(UpdateFirst form, int hour, int minute) {
        // Tapping the time field opens a TimePickerDialog. The value only reaches the form once
        // the positive button is pressed, not on updateTime alone.
        form.findViewById(R.id.timetxt).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The receiver reads the clock to the minute: starts a case well within one. */
    static void freshMinute() throws InterruptedException {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // At second 50 this sleeps (61 − 50) × 1000 = 11000 ms, landing at second 1 of the next
        // minute. At second 45 or below it returns at once.
        if (second > 45) {
            Thread.sleep((61 - second) * 1000L);
        }
    }

    /** Sets the form: the time, every day, a label; returns the time's text. */
    private static String fill(UpdateFirst form, String label) {
        String time = pickTime(form);
        ((EditText) form.findViewById(R.id.txt_lable)).setText(label);
        // The label and time are set first; no box is checked yet, so this one click checks all
        // seven days.
        form.findViewById(R.id.chk_all).performClick();
        return time;
    }

    /** Presses Set and hands the form's answer back to the alarm list. */
    private void set(UpdateFirst form, ShadowActivity.IntentForResult started) {
        form.findViewById(R.id.setalarm).performClick();
        // Asserting the form is finishing fails fast if Set was refused, for example for a missing
        // time, rather than later on an empty list.
        assertTrue(form.isFinishing());
        shadowOf(records).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private void addAlarm(String label) {
        records.findViewById(R.id.addalarm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        UpdateFirst form = form(started);
        fill(form, label);
        Calendar now = Calendar.getInstance();
        // Overwrites the hour-ago time that fill picked with the current minute, so the alarm can
        // fire in the ringing case.
        pickTime(form, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)); // due this minute
        set(form, started);
    }

    private View row(int position) {
        ListView list = records.findViewById(R.id.lstalarmdetails);
        // Passing a null convertView makes the adapter inflate and bind a fresh row view each
        // call, so views from older calls do not reflect later data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void setAnAlarmStoresItsRowSchedulesTheReceiverAndListsIt() throws Exception {
        RadioPlayerActivity player = station.open(station.stream, "0");
        // The header's btn2 is a second way into RecordList, besides bt_alarm.
        View headerIcon = player.findViewById(R.id.btn2);
        assertEquals(View.VISIBLE, headerIcon.getVisibility());
        headerIcon.performClick();
        assertEquals(RecordList.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        openAlarms(player).findViewById(R.id.addalarm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        UpdateFirst form = form(started);
        String time = fill(form, "Wake up");
        assertEquals(time, ((EditText) form.findViewById(R.id.timetxt)).getText().toString());
        for (int id : new int[]{R.id.chk_sunday, R.id.chk_monday, R.id.chk_tuesday, R.id.chk_wednesday,
                R.id.chk_thursday, R.id.chk_friday, R.id.chk_saturday}) {
            assertTrue(((CheckBox) form.findViewById(id)).isChecked());
        }
        set(form, started);

        List<DataItems> rows = DataBaseTest.getInstance(app).getAlarmDetailsList("0");
        assertEquals(1, rows.size());
        DataItems alarm = rows.get(0);
        assertEquals(time, alarm.getSettime());
        assertEquals(EVERY_DAY, alarm.getDays());
        assertEquals("Wake up", alarm.getLable());
        assertEquals("ON", alarm.getButtonstatus());
        // Stored as epoch millis text. Because the picked time is an hour ago, the next occurrence
        // must be in the future but less than a day away.
        long due = Long.parseLong(alarm.getDatetime()); // the next time the clock shows it
        assertEquals(time, new SimpleDateFormat("hh:mm a").format(new Date(due)));
        assertTrue(due > System.currentTimeMillis() && due < System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertEquals(due, scheduled.getTriggerAtMs());
        // The scheduled PendingIntent targets MyReceiver and carries the station index the
        // receiver filters rows by.
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("0", fired.getStringExtra("songlinkindex"));

        View row = row(0);
        assertEquals(time, text(row, R.id.title));
        // A row with all seven days shows "Every Day" instead of the day names.
        assertEquals("Every Day", text(row, R.id.reporter));
        assertEquals("Wake up", text(row, R.id.date));
    }

    @Test
    public void anAlarmIsEditedSwitchedOffAndDeleted() throws Exception {
        openAlarms(station.open(station.stream, "0"));
        addAlarm("Wake up");
        DataBaseTest db = DataBaseTest.getInstance(app);

        ListView list = records.findViewById(R.id.lstalarmdetails);
        // A row click opens the same form for a result, prefilled from the stored row.
        list.performItemClick(row(0), 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(records).getNextStartedActivityForResult();
        UpdateFirst form = form(started);
        DataItems before = db.getAlarmDetailsList("0").get(0);
        assertEquals(before.getSettime(), ((EditText) form.findViewById(R.id.timetxt)).getText().toString());
        assertEquals("Wake up", ((EditText) form.findViewById(R.id.txt_lable)).getText().toString());
        assertTrue(((CheckBox) form.findViewById(R.id.chk_all)).isChecked());
        ((EditText) form.findViewById(R.id.txt_lable)).setText("News");
        set(form, started);
        // Still one row after saving, so editing updates the existing record rather than adding
        // another.
        List<DataItems> rows = db.getAlarmDetailsList("0");
        assertEquals(1, rows.size());
        assertEquals("News", rows.get(0).getLable());
        assertEquals(EVERY_DAY, rows.get(0).getDays());
        assertEquals("News", text(row(0), R.id.date));

        View row = row(0);
        // The same switch view is clicked twice; each click flips the stored status between ON and
        // OFF.
        row.findViewById(R.id.simpleSwitch).performClick();
        assertEquals("OFF", db.getAlarmDetailsList("0").get(0).getButtonstatus());
        row.findViewById(R.id.simpleSwitch).performClick();
        assertEquals("ON", db.getAlarmDetailsList("0").get(0).getButtonstatus());

        row.findViewById(R.id.btndlt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete?", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog deletes the row, refreshes the adapter, and stops MyAlarmService;
        // the main looper is idled first so that queued work runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RadioStation.idle();
        assertEquals(0, db.rowcount("0"));
        assertEquals(0, list.getAdapter().getCount());
        assertNotNull(RadioStation.next(shadowOf(app)::getNextStoppedService, MyAlarmService.class));
    }

    @Test
    public void theAlarmRingsAndItsNotificationOpensTheStationsPage() throws Exception {
        openAlarms(station.open(station.stream, "0"));
        // The alarm is due this minute, so the minute must not roll over between saving it and the
        // receiver's check.
        freshMinute();
        addAlarm("Wake up");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Sending the PendingIntent stands in for AlarmManager firing it, which runs MyReceiver.
        alarms.getNextScheduledAlarm().operation.send();
        RadioStation.idle();
        Intent ring = RadioStation.next(shadowOf(app)::getNextStartedService, MyAlarmService.class);
        assertNotNull(ring);

        // Starting the service must put it in the foreground with a notification whose text is the
        // alarm's label and whose channel exists.
        MyAlarmService service = Robolectric.buildService(MyAlarmService.class, ring).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Wake up", shadowOf(notification).getContentText().toString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // "NotifAudio" is "true" while the alarm rings and turns "false" once the notification has
        // opened the app.
        assertEquals("true", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("NotifAudio", ""));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        HomeActivityTest.startApp(open);
        // The notification lands in HomeActivity, which calls the web page's alarm page for the
        // radio station "0".
        assertEquals("javascript:openalarmNotificatonPage('radio', '0');",
                shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertEquals("false", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("NotifAudio", ""));
    }

    @Test
    public void generateNotificationPostsWhatRemoveAlarmNotificationCancels() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A static pair: the notification posted here is the one the remove call takes down,
        // leaving none.
        MyAlarmService.generateNotification(app);
        assertEquals(1, shadowOf(manager).size());
        MyAlarmService.removeAlarmNotification(app);
        assertEquals(0, shadowOf(manager).size());
    }
}
