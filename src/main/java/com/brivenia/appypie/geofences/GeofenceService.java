/*
 * Reads stored geofence JSON from default shared preferences, parses it into fences and their
 * points, takes the device position from GPSTracker, and shows a notification for each point whose
 * circle holds that position and whose schedule allows it. onCreate posts a repeating task that
 * runs getLocation and then VerifyGeofence. VerifyGeofence rebuilds GeoInfo through getdata, walks
 * every fence and point, and posts stopSelf two seconds later. Shown notifications are remembered
 * in two preference strings, one of messages and one of dates. ShowNotification writes both
 * strings in step, and isOnSameDate and isStoredNotified read them.
 */
package com.brivenia.appypie.geofences;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivenia.appypie.customView.NotificationView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceService extends Service {
    /**
     * Raw JSON read once in onCreate and reparsed on every pass, so a later change to the
     * preference is not seen until the service is created again.
     */
    private String GeoinfoString=null;
    /**
     * Preference keys for the two parallel histories; entries are joined by the literal separator
     * Next>>>>, newest first.
     */
    private static String LastShownNoti_Data="NOTI_DATA";
    private static String LastShownNoti_Date="NOTI_DATE";
    /**
     * Indices into this list are passed to ShowNotification and the schedule checks, so it must
     * not change between the loop in VerifyGeofence and those calls.
     */
    List<GeofenceClass> GeoInfo =new ArrayList<GeofenceClass>();
    /**
     * Delay between passes in milliseconds, 60 seconds.
     */
    private static int REFRESH_TIMING=60000;
    GPSTracker gps;
    /**
     * Last known position; it is 0.0 until a fix is read and keeps its old value on a pass where
     * GPS is unavailable.
     */
    private double latitude;
    private double longitude;
    Runnable runnableCode ;
    Handler handler;

    public GeofenceService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        GeoinfoString =PreferenceManager.getDefaultSharedPreferences(this).getString("geofenceVal","");
        Log.i("GeofenceService","val "+GeoinfoString);
        if(GeoinfoString!=null)
        {
            handler = new Handler();
            // The runnable re-posts itself after REFRESH_TIMING, giving one pass a minute.
            // VerifyGeofence posts stopSelf two seconds after each pass, and onDestroy removes
            // this callback, so the task only repeats while the service is still running.
            runnableCode = new Runnable() {
                @Override
                public void run() {
                    InitializeGeofenceTask();
                    handler.postDelayed(runnableCode, REFRESH_TIMING);
                }
            };
            // Start the initial runnable task by posting through the handler
            handler.post(runnableCode);

        }else{
            Log.i("GeofenceService","Geofences is inactivity");
        }

    }

    /**
     * Order matters: the position must be refreshed before VerifyGeofence compares it with the
     * fences.
     */
    private void InitializeGeofenceTask() {
               getLocation();
               VerifyGeofence();
    }

    private void getLocation() {
        // A new tracker is made on each pass; when it cannot get a location, the fields keep the
        // previous pass's values.
        gps = new GPSTracker(getApplicationContext());

        // check if GPS enabled
        if(gps.canGetLocation()){
              latitude = gps.getLatitude();
              longitude = gps.getLongitude();

            Log.i("GeofenceService","Lat "+latitude+" Long "+longitude);
        }

    }
    private void VerifyGeofence() {
        // Cleared first because getdata only appends; without this, each pass would add every
        // fence again.
        GeoInfo.clear();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // Day-level value stored with each notification; the anyTime check compares against it.
        String todaysDate=sdf.format(cal.getTime());

        //                        Getting Data                        //
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        getdata(GeoinfoString);
        // A zero in either coordinate is taken as no fix, and all fence checks are skipped.
        if(latitude!=0.0&&longitude!=0.0) {
            for (int i = 0; i < GeoInfo.size(); i++) {
                GeofenceClass geoClss = GeoInfo.get(i);
                List<FenceLatLngInfo> latlng = geoClss.getLatLngInfo();
                Log.i("GeofenceService", "LatLngSize . " + latlng.size());
                for (int j = 0; j < latlng.size(); j++) {
                    FenceLatLngInfo data = latlng.get(j);
                    // Each point of a fence is tested on its own, so one fence can notify once for
                    // every matching point.
                    boolean isValid = isValidationCircle(data.getRegionDistanceType(), data.getRadius(), data.getLatitude(), data.getLongitude());
                    if (isValid) {

                        Log.i("GeofenceService", "In Notification Range...Checking other Param... ");
                        if (geoClss.getScheduleType().equalsIgnoreCase("anyTime")) {

                            Log.i("GeofenceService", "In Notification Range..Sch ...anytype ");
                            // The history key is the message plus the point's destination. anyTime
                            // allows a key once per calendar day, e.g. 'Sale'+'Mall' shown
                            // yesterday is shown again today.
                            if (!isOnSameDate(todaysDate, geoClss.getFenceMessage() + latlng.get(j).getDestination())) { // shown today: stored with today's date

                                ShowNotification(i, geoClss.getFenceMessage() + latlng.get(j).getDestination(), todaysDate);
                            } else {
                                Log.i("GeofenceService", "Already shown Message: " + geoClss.getFenceMessage());
                            }
                        } else if (geoClss.getScheduleType().equalsIgnoreCase("scheduleDateTime")) {
                            Log.i("GeofenceService", "In Notification Range..sch...scheduleDateTime ");
                            // The two scheduled types suppress a key shown on any earlier day, so
                            // each such key notifies at most once.
                            if (isSameDateandtime(i)) {
                                if (!isStoredNotified(geoClss.getFenceMessage() + latlng.get(j).getDestination())) {

                                    ShowNotification(i, geoClss.getFenceMessage() + latlng.get(j).getDestination(), todaysDate);
                                } else {
                                    Log.i("GeofenceService", "Already shown Message: " + geoClss.getFenceMessage());
                                }
                            }
                        } else if (geoClss.getScheduleType().equalsIgnoreCase("scheduleOpenCloseTime")) {

                            if (isSamescheduleOpenCloseTime(i)) {
                                if (!isStoredNotified(geoClss.getFenceMessage() + latlng.get(j).getDestination())) {

                                    ShowNotification(i, geoClss.getFenceMessage() + latlng.get(j).getDestination(), todaysDate);
                                } else {
                                    Log.i("GeofenceService", "Already shown Message: " + geoClss.getFenceMessage());
                                }
                            }
                        } else {
                            Log.i("GeofenceService", "Unknown Schedule");
                        }
                    } else {
                        Log.i("GeofenceService", "Not In Notification Range");
                    }
                }
            }
        }
        //stop service after done
        Handler mHandler = new Handler();
        // Stops the service two seconds after the pass; onDestroy then cancels the repeating
        // runnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GeofenceService.this.stopSelf();
            }
        }, 2000);
    }
    /**
     * Matches case-insensitively against every stored message, whatever its date. The default
     * holds only the separator, so it splits into no entries and nothing matches before the first
     * notification.
     */
    private boolean isStoredNotified(String geofenceMessage) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String storedMessagesText=prefs.getString(LastShownNoti_Data,"Next>>>>");
        String [] storedMessages= storedMessagesText.split("Next>>>>");
        String compareValue=geofenceMessage;
        int length=storedMessages.length;
        for(int i=0;i<length;i++){
            Log.i("GeofenceService","comparing...  "+storedMessages[i]+"&& "+compareValue);
            if(storedMessages[i].equalsIgnoreCase(compareValue)){
                Log.i("GeofenceService","comparing... TRUE ...  ");
                    return true;
            }
        }
        return false;
    }

    /**
     * ShowNotification prepends dates and messages together, so index k of each array belongs to
     * the same notification. The method is true only when one pair has today's date and this
     * message, e.g. dates [today, yesterday] with messages [B, A] give true for B and false for A.
     */
    private boolean isOnSameDate(String todaysDate, String geofenceMessage) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String storedDatesText=prefs.getString(LastShownNoti_Date,"Next>>>>");
        String [] storedDates= storedDatesText.split("Next>>>>");
        // the messages, stored in the same order as their dates
        String [] storedData= prefs.getString(LastShownNoti_Data,"Next>>>>").split("Next>>>>");
        int length=storedDates.length;
        for(int i=0;i<length;i++){
            if(storedDates[i].equalsIgnoreCase(todaysDate) && i<storedData.length && storedData[i].equalsIgnoreCase(geofenceMessage)){
                return true;
            }
        }
        return false;
    }
    /**
     * The notification is recorded before it is shown. Both histories get the new value prepended
     * and are saved with commit, so they stay index-aligned, e.g. a stored 'A' becomes
     * 'BNext>>>>A'.
     */
    private void ShowNotification(int i,String msg, String todaysDate) {

    Log.i("GeofenceService","Msg  "+msg);
        GeofenceClass geoClss = GeoInfo.get(i);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String storedMessages=prefs.getString(LastShownNoti_Data,"");
        String storedDates=prefs.getString(LastShownNoti_Date,"");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LastShownNoti_Date,(todaysDate+"Next>>>>"+storedDates));
        editor.putString(LastShownNoti_Data,(msg+"Next>>>>"+storedMessages));
         editor.commit();

        Log.i("GeofenceService","Msg  geoClss.getFenceMsgUrl() "+geoClss.getFenceMsgUrl());
        // Five fields are joined by @@==@@: a tag, the fence message, the internal URL, the image
        // and the external URL. GeofencesActivity splits on the same separator and expects exactly
        // five parts.
        String id = "GeofenceMsg@@==@@"+geoClss.getFenceMessage()+"@@==@@"+geoClss.getFenceMsgInternalUrl()+"@@==@@"+geoClss.getFenceMsgImage()+"@@==@@"+geoClss.getFenceMsgUrl();
         new NotificationView(getApplicationContext(), "", "", id, geoClss.getFenceMsgImage(), geoClss.getFenceMessage());

    }

    /**
     * True only when the device's default time zone equals the fence's zone and now lies strictly
     * between the fence's start and end timestamps.
     */
    private boolean isSameDateandtime(int i) {
        GeofenceClass geoClss = GeoInfo.get(i);

        if (TimeZone.getDefault().equals(geoClss.getPushTimeZone())) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            // Formatted with the same pattern StringtoDate parses, so the current time round-trips
            // to the second.
            String todaysDate =sdf.format(cal.getTime());
            if(isCurrentDateRange(todaysDate,geoClss.getPushScheduleDate(),geoClss.getPushScheduleDateEnd())){

            }else {
                Log.i("GeofenceService","Date and Time...Mismatched ");
                return false;
            }
        } else {
            Log.i("GeofenceService","Timezone...Mismatched ");
            return false;
        }

        return true;
    }

    /**
     * The two compareTo results share a sign only when now lies strictly between the bounds, in
     * either order: start<now<end gives negative times negative, start>now>end gives positive
     * times positive. Equality with either bound gives zero, so the result is false.
     */
    private Boolean isCurrentDateRange(String todaysDate, String ScheduleDate, String ScheduleDateEnd) {
        Date stDt = StringtoDate(ScheduleDate);
        Date enDt = StringtoDate(ScheduleDateEnd);
        Date cuDt = StringtoDate(todaysDate);
        // A schedule bound that fails to parse means the fence never matches by date.
        if (stDt == null || enDt == null) {
            return false;
        }
        return stDt.compareTo(cuDt) * cuDt.compareTo(enDt) > 0;
    }
    /**
     * Parses MM/dd/yyyy HH:mm:ss in the English locale and returns null instead of throwing on a
     * bad string.
     */
    private Date StringtoDate(String date) {
        DateFormat format = new SimpleDateFormat(
                "MM/dd/yyyy HH:mm:ss" , Locale.ENGLISH);

        try {
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Picks today's entry from the seven per-weekday schedule strings and checks it against the
     * current time. A time-zone mismatch returns false before any day is looked at.
     */
    private boolean isSamescheduleOpenCloseTime(int i) {

        GeofenceClass geoClss = GeoInfo.get(i);

        if (TimeZone.getDefault().equals(geoClss.getPushTimeZone())) {

            Calendar c = Calendar.getInstance();
            int day = c.get(Calendar.DAY_OF_WEEK);

            switch (day) {
                case Calendar.SUNDAY:
                    return CompareValue(geoClss.getPushScheduleSun());
                case Calendar.MONDAY:
                    return CompareValue(geoClss.getPushScheduleMon());
                case Calendar.TUESDAY:
                    return CompareValue(geoClss.getPushScheduleTue());
                case Calendar.WEDNESDAY:
                    return CompareValue(geoClss.getPushScheduleWed());
                case Calendar.THURSDAY:
                    return CompareValue(geoClss.getPushScheduleThur());
                case Calendar.FRIDAY:
                    return CompareValue(geoClss.getPushScheduleFri());
                case Calendar.SATURDAY:
                    return CompareValue(geoClss.getPushScheduleSat());
            }

        } else {
            Log.i("GeofenceService","Timezone...Mismatched ");
            return false;
        }

        return false;
    }

    /**
     * Expects open and close as two HH:mm:ss times joined by a hyphen, e.g. 09:00:00-17:00:00;
     * fewer than two parts counts as closed.
     */
    private boolean CompareValue(String openCloseTimes) {
        Calendar cal = Calendar.getInstance();
        Date date=cal.getTime();
        // only the time of day is compared
        String currentTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(date);

        String timeSeprator[]=openCloseTimes.split("-");
        if (timeSeprator.length < 2) {
            return false;
        }
        String openTime=timeSeprator[0];
        String closeTime=timeSeprator[1];
        return isTimeBetween(currentTime,openTime,closeTime);


    }
    /**
     * All three values are parsed with the same time-only pattern, so they share a date and only
     * the times compare. Bounds are exclusive: with 09:00:00-17:00:00, 12:30:00 is true but
     * 09:00:00 is false.
     */
    private Boolean isTimeBetween(String currentTime, String openTime, String closeTime) {

        Date stDt = StringtoTime(openTime);
        Date enDt = StringtoTime(closeTime);
        Date cuDt = StringtoTime(currentTime);
        if (stDt == null || enDt == null) {
            return false;
        }

        if(cuDt.after(stDt) && cuDt.before(enDt)){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Time-only parse that returns null on a bad string; isTimeBetween treats a null bound as no
     * match.
     */
    private Date StringtoTime(String date) {
        DateFormat format = new SimpleDateFormat(
                "HH:mm:ss" , Locale.ENGLISH);

        try {
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnableCode);
        }
    }


    /**
     * Builds one GeofenceClass for each fencingData entry, holding a list of its geoFence points.
     * optString gives an empty string for an absent key. A missing array throws and ends parsing,
     * and the fences added so far stay in GeoInfo.
     */
    public void getdata(String GeofenceJsonData) {

        try {

            JSONObject Jbject = new JSONObject(GeofenceJsonData);
            JSONArray jsnAry = Jbject.getJSONArray("fencingData");
            if (jsnAry != null) {

                for (int n = 0; n < jsnAry.length(); n++) { //master

                    List<FenceLatLngInfo> lat_lng_list = new ArrayList();

                    JSONObject geoObject = jsnAry.getJSONObject(n);

                    JSONArray geofnAry = geoObject.getJSONArray("geoFence");
                    for (int m = 0; m < geofnAry.length(); m++) { //latlnginfo
                        JSONObject latlnginfo = geofnAry.getJSONObject(m);
                        // The point's index within its fence is kept as a string id.
                        FenceLatLngInfo newPoint = new FenceLatLngInfo(latlnginfo.optString("destination"), latlnginfo.optString("latitude"), latlnginfo.optString("longitude"), latlnginfo.optString("radius"), latlnginfo.optString("regionDistanceType"), String.valueOf(m));
                        lat_lng_list.add(newPoint);

                    }

                    Log.i("geofenceTest",geoObject.optString("fenceMessage")+"-"+geoObject.optString("fenceMsgInternalUrl"));
                    GeofenceClass gfObj = new GeofenceClass(geoObject.optString("fenceMessage"),
                            geoObject.optString("fenceMsgUrl"),
                            geoObject.optString("fenceMsgInternalUrl"),
                            geoObject.optString("fenceMsgImage"),
                            geoObject.optString("fenceMsgSound"),
                            geoObject.optString("timezone"),
                            geoObject.optString("scheduleDate"),
                            geoObject.optString("ScheduleDateEnd"),
                            geoObject.optString("scheduleMon"),
                            geoObject.optString("scheduleTue"),
                            geoObject.optString("scheduleWed"),
                            geoObject.optString("scheduleThur"),
                            geoObject.optString("scheduleFri"),
                            geoObject.optString("scheduleSat"),
                            geoObject.optString("scheduleSun"),
                            geoObject.optString("scheduleType"),
                            lat_lng_list);



                    GeoInfo.add(gfObj);
                }
            }
            checkValueAdded();

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("GeofenceService","Json Extraction Failed");

        }
    }

    /**
     * Logging only; GeoInfo is not changed.
     */
    void checkValueAdded() {
        Log.i("GeofenceServiceTest ", "GeoInfo Size " + GeoInfo.size());
        for (int i = 0; i < GeoInfo.size(); i++) {
            for (int j = 0; j < GeoInfo.get(i).getLatLngInfo().size(); j++) {
                Log.i("GeofenceServiceTest ", i + "." + j + ": GeoInfo Size " + GeoInfo.get(i).getLatLngInfo().size());
                Log.i("GeofenceServiceTest ", "Message: " + GeoInfo.get(i).getFenceMessage() + "Lat Lng"
                        + GeoInfo.get(i).getLatLngInfo().get(j).getLatitude() + " , " + GeoInfo.get(i).getLatLngInfo().get(j).getLongitude());
            }
        }
    }

    /**
     * The factor 1.609344 converts miles to kilometres, so the calculator's result is taken as
     * miles. MI compares miles, KM compares kilometres and any other type compares metres, e.g. a
     * result of 2 becomes 3.218688 for KM and 3218.688 for metres.
     */
    private Boolean isValidationCircle(String regDistType, String geoFenceRadius, String latitude, String longitude) {
        double UserRadius = 0, radiusInMeter = 0;

        double distance = 0;
        Log.i("GeofenceService","Distance type "+ regDistType);
        if (regDistType.equalsIgnoreCase("MI")) {
            UserRadius = Double.parseDouble(geoFenceRadius);
            distance = DistanceCalculator.distance(Double.parseDouble(latitude),
                    Double.parseDouble(longitude), this.latitude,this.longitude);
        } else if (regDistType.equalsIgnoreCase("KM")) {
            Log.i("GeofenceService","Distance type a"+regDistType);
            UserRadius = Double.parseDouble(geoFenceRadius);

            distance = DistanceCalculator.distance(Double.parseDouble(latitude),
                    Double.parseDouble(longitude), this.latitude,this.longitude) * 1.609344;
        } else  {
            UserRadius = Double.parseDouble(geoFenceRadius) * 1;
            distance = DistanceCalculator.distance(Double.parseDouble(latitude),
                    Double.parseDouble(longitude), this.latitude,this.longitude) * 1.609344 * 1000;
        }

        Log.i("GeofenceService","Distance Radius " + distance +"Radius "+ UserRadius);

        // Inclusive: a position exactly on the radius counts as inside.
        if (distance <= UserRadius) {
            return true;
        } else {
            return false;
        }
    }


}
