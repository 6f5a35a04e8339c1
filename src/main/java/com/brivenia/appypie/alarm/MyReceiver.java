/*
 * Handles an alarm broadcast by checking which stored alarms for one stream are due now. It reads
 * the stream and page extras from the intent and builds the current minute as a Date in the
 * device's 12- or 24-hour format. It then loads the alarm rows stored under the intent's
 * songlinkindex, and each row switched ON that is due this minute starts MyAlarmService with the
 * broadcast's extras copied onto the service intent. All steps run inside one try, so any
 * exception is printed and the rest of that broadcast's work is skipped.
 */
package com.brivenia.appypie.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyReceiver extends BroadcastReceiver {
    public static final String MyPREFERENCES = "MyPrefs";
    private String videoId, songAppName;
    private String radiostreamUrl, radiostreamImageUrl, radiostreamChannelname, radiostreamAudioIndex;
    private String videoInfo, lablee, enableAutoPlayCheck, disableAutoalbum;
    SharedPreferences sharedpreferences;
    String txtlabledata = "";
    private String pageName, checkAudioType, pageIndetify, pageIId,millisdate;
    /**
     * Static, so the helper from DataBaseTest.getInstance is shared by every receiver instance;
     * each broadcast reassigns it.
     */
    static DataBaseTest databaseHelper;
    ArrayList<DataItems> arrayList;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            System.out.println("== reciever catched");
            sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

            // Each extra is null when the sender did not put it, and a null is forwarded to the
            // service intent unchanged.
            videoId = intent.getStringExtra("videoId");

            radiostreamUrl = intent.getStringExtra("songArray");
            System.out.println("====== radiostreamUrl in MyReceiver : " + radiostreamUrl);

            radiostreamImageUrl = intent.getStringExtra("imageurl");
            System.out.println("====== radiostreamImageUrl in MyReceiver : " + radiostreamImageUrl);

            radiostreamChannelname = intent.getStringExtra("channalName");
            System.out.println("====== radiostreamChannelname in MyReceiver : " + radiostreamChannelname);

            txtlabledata = intent.getStringExtra("lableText");
            System.out.println("====== lable in MyReceiver : " + txtlabledata);

            radiostreamAudioIndex = intent.getStringExtra("songlinkindex");
            System.out.println("====== radiostreamAudioIndex in MyReceiver : " + radiostreamAudioIndex);

            // videoInfo is not read from the intent; the service always receives an empty string
            // for it.
            videoInfo = "";
            System.out.println("== reciever catched videoid : " + videoId);
            enableAutoPlayCheck = intent.getStringExtra("enableAutoPlay");
            disableAutoalbum = intent.getStringExtra("autoUpdateAlbumCheck");

            pageName = intent.getStringExtra("pageName");
            //================ Stream audio ===================
            songAppName = intent.getStringExtra("appname");
            System.out.println("====== appName 1 in reciever : " + songAppName);

            checkAudioType = intent.getStringExtra("AUDIOTYPE");
            System.out.println("====== checkAudioType 1 in reciever : " + checkAudioType);

            pageIndetify = intent.getStringExtra("pageIndetify");
            pageIId = intent.getStringExtra("pageIId");

            int alarmKey = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("alarmkey", 0);
            System.out.println("====== ll in remove notification in reciever: " + alarmKey);

            Calendar calendar = Calendar.getInstance();
            System.out.println("=== Current time => " + calendar.getTime());

            String formattedTime;
            SimpleDateFormat sdf;

            // sdf renders only the time of day, following the device's 12/24-hour setting, so
            // 19:05 prints as "19:05" or "07:05 PM"; it is reused below to compare a row's time
            // with the current one while ignoring the date.
            if (android.text.format.DateFormat.is24HourFormat(context)) {
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                sdf = new SimpleDateFormat("hh:mm a");
            }

            formattedTime = sdf.format(calendar.getTime());
            System.out.println("=== get current time is in reciever: " + formattedTime);

            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            String formatteddate = formatter.format(calendar.getTime());
            System.out.println("=== formatted date in reciever : " + formatteddate);

            Date CurrentDat = formatter.parse(formatteddate);
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

            // Joining the dd-MM-yyyy date and the minute-level time drops seconds and milliseconds
            // from the current moment.
            String currenttpparse = formatteddate + " " + formattedTime;
            System.out.println("=== currenttpparse in reciever : " + currenttpparse);

            SimpleDateFormat sdf41 = new SimpleDateFormat("dd-MM-yyyy hh:mm");
            Date currentDat = sdf41.parse(currenttpparse);
            System.out.println("===== current dat set in reciever : " + currentDat);

            SimpleDateFormat sdf11;
            if (android.text.format.DateFormat.is24HourFormat(context)) {
                sdf11 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            } else {
                sdf11 = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            }
            // Parsing back with the pattern that matches sdf gives currentMinute: today at the
            // current hour and minute with seconds and milliseconds at zero, the value every row
            // is compared against.
            Date currentMinute = sdf11.parse(currenttpparse);
            System.out.println("=== dat set in reciever : " + currentMinute);


            // Only rows stored under the broadcast's songlinkindex are checked, so alarms set for
            // other streams are ignored here.
            databaseHelper = DataBaseTest.getInstance(context);
            arrayList = databaseHelper.getAlarmDetailsList(radiostreamAudioIndex);

            System.out.println("===== arrayList size in reciever : " + arrayList.size());

            for (int i = 0; i < arrayList.size(); i++) {
                String buttonstatus = arrayList.get(i).getButtonstatus();
                System.out.println("==== buttonstatus buttonstatus : " + buttonstatus);
                String datetime = arrayList.get(i).getDatetime();
                System.out.println("==== datetime datetime in reciever : " + datetime);

                // datetime holds epoch milliseconds as text; a value that is not a number throws
                // here and the outer catch ends the loop, so later rows are not examined.
                long convertdatelong = Long.parseLong(datetime);
                System.out.println("==== convertdatelong in reciever 1 : " + convertdatelong);
                Date date = new Date(convertdatelong);
                System.out.println("==== date in reciever 2 : " + date);

                // Rows with any other status are skipped. A row fires when its stored instant
                // equals currentMinute exactly, which needs zero seconds and milliseconds, or when
                // its sdf time matches and its days text contains today's full weekday name in the
                // default locale; e.g. time 07:30 with days "Monday,Friday" fires at 07:30 on a
                // Monday.
                if (buttonstatus.equalsIgnoreCase("ON")) {
                    // due now: its first time, or its time again on one of its days
                    if (date.equals(currentMinute) || (sdf.format(date).equals(sdf.format(currentMinute)) && arrayList.get(i).getDays().contains(new SimpleDateFormat("EEEE").format(currentMinute)))) {

                        // The service extras come from the broadcast, not from the row, so two
                        // rows due in the same minute start the service twice with the same data.
                        Intent serviceIntent = new Intent(context, MyAlarmService.class);

                        serviceIntent.putExtra("videoId", videoId);
                        serviceIntent.putExtra("videoInfo", videoInfo);
                        serviceIntent.putExtra("songArray", radiostreamUrl);
                        serviceIntent.putExtra("imageurl", radiostreamImageUrl);
                        serviceIntent.putExtra("channalName", radiostreamChannelname);
                        serviceIntent.putExtra("songlinkindex", radiostreamAudioIndex);
                        // The label arrives as "lableText" and is forwarded under the key "lable".
                        serviceIntent.putExtra("lable", txtlabledata);
                        serviceIntent.putExtra("enableAutoPlay", enableAutoPlayCheck);
                        serviceIntent.putExtra("autoUpdateAlbumCheck", disableAutoalbum);
                        serviceIntent.putExtra("pageName", pageName);

                        //================== Stream audio ===================
                        serviceIntent.putExtra("appname", songAppName);
                        serviceIntent.putExtra("AUDIOTYPE", checkAudioType);

                        serviceIntent.putExtra("pageIndetify", pageIndetify);
                        serviceIntent.putExtra("pageIId", pageIId);

                        // From Android O a background start must use startForegroundService, and
                        // the started service must then call startForeground within the platform's
                        // time limit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(serviceIntent);
                        } else {
                            context.startService(serviceIntent);
                        }
                    }
                }
            }


        } catch (Exception e) {
            // A failure such as a parse error or a null list is only printed, and no further alarm
            // starts for this broadcast.
            e.printStackTrace();
        }
    }
}
