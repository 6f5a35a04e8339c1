/*
 * Drives the alarm screens and the alarm receiver through Robolectric to pin down the rules behind
 * a stored alarm. Each form is opened the way a user would reach it: station 3's RecordList is
 * built, Add is clicked, and the captured intent builds UpdateFirst. Pressing Set hands a
 * "time###days###label" record back to RecordList, which stores it. Other cases write rows
 * straight into the DataBaseTest helper, or call MyReceiver.onReceive and read which services it
 * started. Shared state is the database instance, which is reset before each case, and the default
 * time zone, which one case changes and then restores.
 */
package com.brivenia.appypie.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brivenia.appypie.R;
import com.brivenia.appypie.radioStream.RadioStation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The rules the alarm pages rest on: the form's days and time, the rows per station, when an alarm is due. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    /**
     * The seven day boxes in Sunday-first order, so that Calendar.DAY_OF_WEEK minus 1 indexes them
     * directly (Sunday is 1, so it maps to 0).
     */
    private static final int[] DAYS = {R.id.chk_sunday, R.id.chk_monday, R.id.chk_tuesday, R.id.chk_wednesday,
            R.id.chk_thursday, R.id.chk_friday, R.id.chk_saturday};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Refreshed in setUp and shared by all cases for row counts, inserts and reads.
     */
    private DataBaseTest db;
    /**
     * Set by newForm so that a form's result can be delivered back to the list that started it.
     */
    private RecordList records;
    /**
     * The request from the latest Add click; its intent is passed to receiveResult with the form's
     * answer.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        // Cleared before getInstance so each case gets its own instance for this case's
        // application instead of reusing one from an earlier case.
        DataBaseTest.ref = null;
        db = DataBaseTest.getInstance(app);
    }

    /** A new alarm's form, from the Add button of station 3's alarm list. */
    private UpdateFirst newForm() {
        // The station index travels as the text "3", and the later rowcount("3") and
        // getAlarmDetailsList("3") calls use the same key.
        records = Robolectric.buildActivity(RecordList.class,
                new Intent(app, RecordList.class).putExtra("songlinkindex", "3")).setup().get();
        click(records, R.id.addalarm);
        // Add starts UpdateFirst for a result, so the intent is taken from the started-for-result
        // queue and not from the plain started-activity queue.
        started = shadowOf(records).getNextStartedActivityForResult();
        return Robolectric.buildActivity(UpdateFirst.class, started.intent).setup().get();
    }

    private static void click(Activity form, int... ids) {
        for (int id : ids) {
            form.findViewById(id).performClick();
        }
    }

    private static boolean checked(UpdateFirst form, int id) {
        return ((CheckBox) form.findViewById(id)).isChecked();
    }

    /** Presses Set; answers the record handed back to RecordList (time###days###label), null when refused. */
    private static String set(UpdateFirst form) {
        click(form, R.id.setalarm);
        Intent result = shadowOf(form).getResultIntent();
        // A null result intent means the form refused to finish with an answer, as in the case
        // where no time is picked.
        return result == null ? null : result.getStringExtra("ALLVALUE");
    }

    @Test
    public void daysAreKeptOnceInWeekOrderSelectAllFollowsTheSevenBoxesAndNoDayIsToday() {
        UpdateFirst form = newForm();
        String time = AlarmTest.pickTime(form);
        // With no box checked, the day field falls back to today's full day name, such as
        // "Tuesday", and the label field after the last ### stays empty.
        String today = new SimpleDateFormat("EEEE").format(new Date());
        assertEquals(time + "###" + today + "###", set(form));
        // The answer only becomes a row once RecordList receives it; before that the database
        // holds nothing for station 3.
        shadowOf(records).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        DataItems row = db.getAlarmDetailsList("3").get(0); // stored without a label too
        assertEquals(today, row.getDays());
        assertEquals("", row.getLable());

        form = newForm();
        // Two boxes checked by hand do not check Select All; only the seventh checked box does, as
        // the steps below show.
        click(form, R.id.chk_friday, R.id.chk_monday);
        assertFalse(checked(form, R.id.chk_all));
        click(form, R.id.chk_all);
        for (int day : DAYS) {
            assertTrue(checked(form, day));
        }
        click(form, R.id.chk_friday);
        assertFalse(checked(form, R.id.chk_all));
        click(form, R.id.chk_friday);
        assertTrue(checked(form, R.id.chk_all)); // the seventh box checks Select All
        // Clicking Select All while it is checked clears all seven boxes.
        click(form, R.id.chk_all);
        for (int day : DAYS) {
            assertFalse(checked(form, day));
        }
        // Saturday and Monday are already checked when Select All checks the rest, and Monday is
        // then unchecked again. The record must still name each remaining day once, in
        // Monday-first week order, and not in the order of the clicks.
        click(form, R.id.chk_saturday, R.id.chk_monday, R.id.chk_all, R.id.chk_monday);
        time = AlarmTest.pickTime(form);
        ((EditText) form.findViewById(R.id.txt_lable)).setText("Gym");
        assertEquals(time + "###Tuesday Wednesday Thursday Friday Saturday Sunday###Gym", set(form));
    }

    @Test
    public void withoutATimeSetIsRefused() {
        UpdateFirst form = newForm();
        click(form, R.id.chk_all);
        ((EditText) form.findViewById(R.id.txt_lable)).setText("Gym");
        // Set without a time must neither finish the form nor store or schedule anything, as the
        // next four checks confirm.
        assertNull(set(form));
        assertEquals("Please select Time", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, db.rowcount("3"));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void rowsAreKeptPerStation() {
        // Rows go to stations "0" and "1"; the fourth argument is the station key that rowcount
        // and getAlarmDetailsList filter on.
        db.insertAlarmDetails("07:00 AM", "Monday", "Early", "0", "ON", "1000");
        db.insertAlarmDetails("08:00 AM", AlarmTest.EVERY_DAY, "Late", "0", "ON", "2000");
        db.insertAlarmDetails("09:00 AM", "Sunday", "Other", "1", "OFF", "3000");
        assertEquals(2, db.rowcount("0"));
        assertEquals(1, db.rowcount("1"));
        // A null station key matches no row.
        assertEquals(0, db.rowcount(null));
        List<DataItems> rows = db.getAlarmDetailsList("0");
        // Rows come back in insertion order here: "Early" first, then "Late".
        assertEquals("Early", rows.get(0).getLable());
        assertEquals("08:00 AM", rows.get(1).getSettime());
        assertEquals(AlarmTest.EVERY_DAY, rows.get(1).getDays());
        assertEquals("2000", rows.get(1).getDatetime());

        // Updates by row id leave the station key unchanged, so the row is still found under "0".
        db.updateAlarmDetails(rows.get(0).getId(), "07:30 AM", "Monday", "Early", "OFF", "1500");
        DataItems updated = db.getAlarmDetailsList("0").get(0);
        assertEquals("07:30 AM", updated.getSettime());
        assertEquals("OFF", updated.getButtonstatus());
        // The deleted row's id was read before the update, so this removes "Late" and leaves
        // "Early" and the row of station "1".
        db.deleteAlarmDetails(rows.get(1).getId());
        assertEquals(1, db.rowcount("0"));
        assertEquals("Other", db.getAlarmDetailsList("1").get(0).getLable());
    }

    @Test
    public void theReceiverRingsForTheStationsRowsThatAreOnAndDue() throws Exception {
        // Waits into a new minute if the clock is past second 45, so "now" cannot move into the
        // next minute before the receiver runs.
        AlarmTest.freshMinute();
        Calendar minute = Calendar.getInstance();
        minute.set(Calendar.SECOND, 0);
        minute.set(Calendar.MILLISECOND, 0);
        long now = minute.getTimeInMillis();
        long hour = AlarmManager.INTERVAL_HOUR;
        // Time and day fields are empty, so only the stored millis, the ON/OFF status and the
        // station key can decide which row rings.
        db.insertAlarmDetails("", "", "this minute", "0", "ON", Long.toString(now));
        db.insertAlarmDetails("", "", "later", "0", "ON", Long.toString(now + hour));
        db.insertAlarmDetails("", "", "earlier", "0", "ON", Long.toString(now - hour));
        db.insertAlarmDetails("", "", "off", "0", "OFF", Long.toString(now + hour));
        db.insertAlarmDetails("", "", "other station", "1", "ON", Long.toString(now + hour));

        // Only rows of the station in the intent's songlinkindex are considered, so "other
        // station" must not ring even though it is ON.
        new MyReceiver().onReceive(app, new Intent(app, MyReceiver.class).putExtra("songlinkindex", "0"));
        List<Intent> rung = new ArrayList<>();
        // Drains every service the receiver started, so the size check counts all of them and not
        // just the first.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            rung.add(service);
        }
        assertEquals(1, rung.size()); // the row due this minute, not the later one
        assertEquals(MyAlarmService.class.getName(), rung.get(0).getComponent().getClassName());
        assertEquals("0", rung.get(0).getStringExtra("songlinkindex"));

        // The same minute seven days earlier: a past trigger that should ring only because its day
        // list covers today.
        minute.add(Calendar.DATE, -7);
        db.insertAlarmDetails("", AlarmTest.EVERY_DAY, "a week ago", "2", "ON", Long.toString(minute.getTimeInMillis()));
        db.insertAlarmDetails("", "", "a week ago, no day", "2", "ON", Long.toString(minute.getTimeInMillis()));
        new MyReceiver().onReceive(app, new Intent(app, MyReceiver.class).putExtra("songlinkindex", "2"));
        assertNotNull(shadowOf(app).getNextStartedService()); // again at its time on its days
        // Exactly one service starts: the row with EVERY_DAY rings and the row with no days does
        // not.
        assertNull(shadowOf(app).getNextStartedService());
        RadioStation.idle();
    }

    @Test
    public void withA24HourClockTheReceiverReadsNoonAsNoon() throws Exception {
        // Under a 24-hour clock a noon time would read 12 in either the 12-hour or the 24-hour
        // field, so the zone is shifted to make "now" fall in the noon hour.
        ShadowSettings.set24HourTimeFormat(true);
        TimeZone zone = TimeZone.getDefault();
        AlarmTest.freshMinute();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Moves local time to 12:xx. For example, at 15:xx UTC the zone becomes GMT-3, and at
        // 00:xx UTC it becomes GMT+12; every offset from GMT-11 to GMT+12 is a valid zone id.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour))); // now is in the noon hour
        try {
            Calendar minute = Calendar.getInstance();
            minute.set(Calendar.SECOND, 0);
            minute.set(Calendar.MILLISECOND, 0);
            db.insertAlarmDetails("", "", "noon", "0", "ON", Long.toString(minute.getTimeInMillis()));
            new MyReceiver().onReceive(app, new Intent(app, MyReceiver.class).putExtra("songlinkindex", "0"));
            assertNotNull(shadowOf(app).getNextStartedService());
        } finally {
            // Restored in finally, so a failed assertion cannot leave later cases in the shifted
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anAlarmIsSetOnceForEachOfItsDaysAndRepeatsWeekly() {
        ShadowSettings.set24HourTimeFormat(true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Tomorrow's index in DAYS: for example, if tomorrow is Wednesday, DAY_OF_WEEK is 4, so
        // the index is 3, which is chk_wednesday.
        int day = tomorrow.get(Calendar.DAY_OF_WEEK) - 1;
        UpdateFirst form = newForm();
        click(form, DAYS[day]); // not today
        AlarmTest.pickTime(form, 12, 30);
        set(form);
        // One checked day gives one AlarmManager alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(new SimpleDateFormat("EEEE").format(tomorrow.getTime()) + " 12:30",
                new SimpleDateFormat("EEEE HH:mm").format(new Date(alarm.getTriggerAtMs())));
        // The repeat interval is a week, so each alarm rings again only on its own weekday.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        form = newForm();
        // (day + 6) % 7 is the day before tomorrow, which is today. For example, if tomorrow is
        // Sunday (index 0), this gives 6, Saturday.
        click(form, DAYS[day], DAYS[(day + 6) % 7]); // tomorrow and today
        AlarmTest.pickTime(form, 12, 0);
        set(form);
        // The earlier 12:30 alarm plus two new 12:00 ones, one per checked day, must fall at three
        // different instants; no day's alarm may replace another.
        assertEquals(3, alarms.getScheduledAlarms().stream().mapToLong(a -> a.getTriggerAtMs()).distinct().count());
        assertEquals(3, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aRecordHandedToTheListIsStoredOnce() {
        // Static flag that RecordList reads; it is set before the build so that the ALLVALUE extra
        // is treated as a new record to add.
        RecordList.checkforpage = "ADD";
        // "07:00 AM######" splits into a time with empty day and label fields. recreate() runs the
        // activity again with the same intent, which must not store the record a second time.
        Robolectric.buildActivity(RecordList.class, new Intent(app, RecordList.class).putExtra("songlinkindex", "3")
                .putExtra("ALLVALUE", "07:00 AM######").putExtra("millisdatetime", "1000")).setup().recreate();
        assertEquals(1, db.rowcount("3")); // with no day nor label, and not again when recreated
    }
}
