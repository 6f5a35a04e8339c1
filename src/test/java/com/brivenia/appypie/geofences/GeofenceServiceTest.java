/*
 * Exercises the geofence flow end to end. The page calls startGeofences on the bridge with a
 * fencingData JSON array, HomeActivity asks for location permission and then starts
 * GeofenceService, and one round of that service posts a notification for each fence the device
 * stands inside whose schedule allows it. setUp pins the device to a fixed GPS fix and fences are
 * placed a chosen number of miles north of it, so radius units can be tested exactly. Shown fences
 * are recorded in the default shared preferences, which the schedule test edits to control when a
 * fence is notified again.
 */
package com.brivenia.appypie.geofences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.HomeActivityTest;
import com.brivenia.appypie.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class GeofenceServiceTest {
    /**
     * Both location permissions, granted together wherever a service round has to run.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * 3958.7613 × π / 180 ≈ 69.09 miles of arc per degree, the scale the first assertion of
     * fenceRadiusIsInMilesKilometresOrMetres checks against DistanceCalculator.
     */
    private static final double LAT = 28.6, LNG = 77.2, MILES_PER_DEGREE = 3958.7613 * Math.PI / 180;
    private static final String ZONE = TimeZone.getDefault().getID();
    /**
     * Always a zone different from the device's default, for fences that must not be notified.
     */
    private static final String OTHER_ZONE = ZONE.equals("Asia/Tokyo") ? "Europe/Paris" : "Asia/Tokyo";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built in setUp so the bridge is registered on the static cordovaWebView before any test
     * calls it.
     */
    private HomeActivity home;
    /**
     * Kept from the latest run so destroyedServiceChecksNoMore can destroy it.
     */
    private ServiceController<GeofenceService> service;

    @Before
    public void setUp() {
        // The fixed last known GPS fix; every fence distance is measured from here.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** A fence centred milesNorth miles north of the device. */
    private static JSONObject fence(String message, String type, double milesNorth, String radius, String unit)
            throws Exception {
        // Coordinates go in as strings; only latitude moves, so the distance is pure north-south.
        // For example, 0.9 miles north adds 0.9 / 69.09 ≈ 0.01303 degrees.
        JSONObject point = new JSONObject().put("destination", "Shop").put("radius", radius).put("longitude", "" + LNG)
                .put("latitude", "" + (LAT + milesNorth / MILES_PER_DEGREE)).put("regionDistanceType", unit);
        // A single space for both links means no link, and "noImage" means no picture; the zone
        // defaults to the device's.
        return new JSONObject().put("fenceMessage", message).put("fenceMsgUrl", " ").put("fenceMsgInternalUrl", " ")
                .put("fenceMsgImage", "noImage").put("timezone", ZONE).put("scheduleType", type)
                .put("geoFence", new JSONArray().put(point));
    }

    private static JSONObject hours(String message, String zone, String openClose) throws Exception {
        // A 100 m fence centred on the device, so only the schedule decides; the same open-close
        // range is set for each day key, as spelled here.
        JSONObject fence = fence(message, "scheduleOpenCloseTime", 0, "100", "M").put("timezone", zone);
        for (String day : new String[]{"Mon", "Tue", "Wed", "Thur", "Fri", "Sat", "Sun"}) {
            fence.put("schedule" + day, openClose);
        }
        return fence;
    }

    private static JSONObject dates(String message, String zone, int fromDays, int toDays) throws Exception {
        // Dates are written in the default zone, in the format the service reads; for example,
        // fromDays −1 and toDays 1 span yesterday to tomorrow at the current time.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // fromDays * day multiplies an int by a long, so the product is long and cannot overflow
        // for these ranges.
        long day = 86400000L, now = System.currentTimeMillis();
        return fence(message, "scheduleDateTime", 0, "100", "M").put("timezone", zone)
                .put("scheduleDate", format.format(new Date(now + fromDays * day)))
                .put("ScheduleDateEnd", format.format(new Date(now + toDays * day)));
    }

    private static HomeActivity.AppyPieNative bridge() {
        // The bridge object HomeActivity registered on its web view under the name
        // "AppyPieNative".
        return (HomeActivity.AppyPieNative) shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
    }

    /** The messages notified so far (sorted), clearing them. */
    private List<String> notified() {
        // Reads each notification's message, then cancels all of them so the next call sees only
        // new ones; sorting removes any dependence on posting order.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> messages = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            messages.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        manager.cancelAll();
        Collections.sort(messages);
        return messages;
    }

    /** The page's startGeofences, then one round of the service it starts. */
    private List<String> run(JSONObject... fences) {
        // Wraps the fences as the page would; permission must already be granted, otherwise no
        // service is started and the next line gets null.
        bridge().startGeofences("{\"fencingData\":" + new JSONArray(Arrays.asList(fences)) + "}");
        // Runs onCreate on the service with the intent HomeActivity started, which is what begins
        // a round.
        service = Robolectric.buildService(GeofenceService.class, shadowOf(app).getNextStartedService()).create();
        // Idling runs the work the round posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return notified();
    }

    @Test
    public void geofenceAlertOpensItsMessage() throws Exception {
        // No server is started for this address; the test needs only the address itself to reach
        // the message screen.
        String image = "http://127.0.0.1:1/fence.png";
        JSONObject fence = fence("Welcome", "anyTime", 0, "100", "M").put("fenceMsgInternalUrl", "offers")
                .put("fenceMsgUrl", "https://example.com/offer").put("fenceMsgImage", image);
        bridge().startGeofences("{\"fencingData\":[" + fence + "]}");
        // Without permission, startGeofences starts no service and requests permission instead.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(HomeActivity.PERMISSIONS_REQUEST_ACTION, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(LOCATION);
        // Delivering the granted result is what starts the service.
        home.onRequestPermissionsResult(HomeActivity.PERMISSIONS_REQUEST_ACTION, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Robolectric.buildService(GeofenceService.class, shadowOf(app).getNextStartedService()).create();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) {
            Thread.sleep(20); // the image is fetched first
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The tap intent is taken before notified() cancels the notification.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Arrays.asList("Welcome"), notified());

        // HomeActivity routes the tapped intent to GeofencesActivity.
        Intent shown = shadowOf(HomeActivityTest.startApp(open)).getNextStartedActivity();
        GeofencesActivity message = Robolectric.buildActivity(GeofencesActivity.class, shown).setup().get();
        assertEquals("Welcome", ((TextView) message.findViewById(R.id.text_header)).getText().toString());
        // Tapping the image opens a viewer with the image address under "bigImageUrls".
        message.findViewById(R.id.imageView).performClick();
        assertEquals(image, shadowOf(message).getNextStartedActivity().getStringExtra("bigImageUrls"));
        // With an internal link, the view button loads internallink into the home web view and
        // then finishes.
        message.findViewById(R.id.viewButton).performClick();
        assertEquals("javascript:internallink(\"offers\");", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertTrue(message.isFinishing());

        // GeofencesActivity reads this static field, whose parts are split on "@@==@@"; as these
        // cases show, a blank internal link sends the view button to the web link, opened under
        // "url".
        HomeActivity.notificationText = "GeofenceMsg@@==@@Welcome@@==@@ @@==@@ @@==@@https://example.com/offer";
        message = Robolectric.buildActivity(GeofencesActivity.class, shown).setup().get();
        message.findViewById(R.id.viewButton).performClick(); // no internal link: the web page
        assertEquals("https://example.com/offer", shadowOf(message).getNextStartedActivity().getStringExtra("url"));

        // Empty image and web parts still show the message without failing.
        HomeActivity.notificationText = "GeofenceMsg@@==@@Welcome@@==@@offers@@==@@@@==@@"; // no image, no web page
        message = Robolectric.buildActivity(GeofencesActivity.class, shown).setup().get();
        assertEquals("Welcome", ((TextView) message.findViewById(R.id.text_header)).getText().toString());
    }

    @Test
    public void fenceRadiusIsInMilesKilometresOrMetres() throws Exception {
        // A 90-degree arc is 90 × 69.09 ≈ 6218 miles.
        assertEquals(MILES_PER_DEGREE * 90, DistanceCalculator.distance(0, 0, 0, 90), 1e-6); // a quarter meridian
        shadowOf(app).grantPermissions(LOCATION);
        // Unit codes "MI", "KM" and "M" with radius 1, 1 and 1000. As 1 km ≈ 0.621 mi, 0.5 mi is
        // inside and 0.9 mi outside; 0.7 mi ≈ 1127 m is outside 1000 m.
        assertEquals(Arrays.asList("km in", "m in", "mi in"), run(
                fence("mi in", "anyTime", 0.9, "1", "MI"), fence("mi out", "anyTime", 1.1, "1", "MI"),
                fence("km in", "anyTime", 0.5, "1", "KM"), fence("km out", "anyTime", 0.9, "1", "KM"),
                fence("m in", "anyTime", 0.5, "1000", "M"), fence("m out", "anyTime", 0.7, "1000", "M")));
    }

    @Test
    public void schedulesDecideWhenAFenceIsNotified() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        // Picks a window the current hour cannot fall in: before noon 13 to 23, otherwise 01 to
        // 11.
        String closed = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "13:00:00-23:00:00" : "01:00:00-11:00:00";
        JSONObject[] fences = {fence("any", "anyTime", 0, "100", "M"),
                dates("dates in", ZONE, -1, 1), dates("dates out", ZONE, 1, 2), dates("dates zone", OTHER_ZONE, -1, 1),
                hours("hours in", ZONE, "00:00:00-23:59:59"), hours("hours out", ZONE, closed),
                hours("hours zone", OTHER_ZONE, "00:00:00-23:59:59"), hours("hours none", ZONE, ""),
                dates("dates none", ZONE, -1, 1).put("scheduleDate", "")};
        // Only these pass; the rest fail on dates, hours, zone or an empty schedule.
        assertEquals(Arrays.asList("any", "dates in", "hours in"), run(fences));
        // Running the same fences again at once posts nothing, since they are recorded as shown.
        assertTrue(run(fences).isEmpty());
        // An old NOTI_DATE lets only "any" be notified again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NOTI_DATE", "01/01/2000").commit();
        assertEquals(Arrays.asList("any"), run(fences));
        // "any" shown on an earlier day, "other" today: "any" again
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("NOTI_DATA", "otherShopNext>>>>anyShop")
                .putString("NOTI_DATE", new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + "Next>>>>01/01/2000").commit();
        // The two preferences are parallel lists joined by "Next>>>>", paired by position; each
        // key is the message followed by the destination "Shop".
        assertEquals(Arrays.asList("any"), run(fences[0]));
    }

    @Test
    public void destroyedServiceChecksNoMore() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        assertEquals(Arrays.asList("any"), run(fence("any", "anyTime", 0, "100", "M")));
        // After destroy and clearing the preferences, a minute of looper time would run any round
        // still scheduled, so no notification proves none is.
        service.destroy();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        assertTrue(notified().isEmpty());
    }
}
