/*
 * Runs as a foreground service that turns the audio and page details in its start intent into a
 * notification, which reopens HomeActivity with those details. onStartCommand copies the extras
 * into fields, saves the audio index and a "NotifAudio" flag in the "MyPrefs" file shared with
 * AlarmAdapter, takes the page identifiers from that file, and posts the notification through
 * startForeground. Static helpers post or cancel a separate notification whose id is the
 * "alarmkey" integer from the default preferences, and check whether a matching PendingIntent
 * exists. The timer is cancelled when the service is destroyed.
 */
package com.brivenia.appypie.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.radioStream.NotificationBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class MyAlarmService extends Service
{
	SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
    public boolean isRunning  = false;
    private NotificationManager mManager;
    private static final String TAG = "Hello";
    private String lable, pageName, videoInfo,videoId,radiostreamUrl,radiostreamChannelname, radiostreamImageUrl,radiostreamAudioIndex,disableAutoalbum,enableAutoPlayCheck,songAppName,checkAudioType;
    private String pageIndetify,pageIId;
    public String NotifAudio;

    /**
     * Created together with the service; onDestroy cancels it, which also drops any task scheduled
     * on it.
     */
    Timer timer = new Timer();

    static final int updatetime = 8000;// 8 seconds

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        System.out.println("== services is start :");

        try {
            // If any step below throws, including on a null intent, the exception is caught and
            // logged, and no foreground notification is posted for that start.
            sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            videoId = intent.getStringExtra("videoId");
            System.out.println("=== video id in services class : "+ videoId);

            videoInfo = intent.getStringExtra("videoInfo");

            radiostreamUrl = intent.getStringExtra("songArray");
            System.out.println("====== radiostreamUrl in MyAlarmService : " + radiostreamUrl);

            radiostreamImageUrl = intent.getStringExtra("imageurl");
            System.out.println("====== radiostreamImageUrl in MyAlarmService : " + radiostreamImageUrl);

            radiostreamChannelname = intent.getStringExtra("channalName");
            System.out.println("====== radiostreamChannelname in MyAlarmService : " + radiostreamChannelname);

            radiostreamAudioIndex = intent.getStringExtra("songlinkindex");
            System.out.println("====== radiostreamAudioIndex in MyAlarmService : " + radiostreamAudioIndex);

            lable = intent.getStringExtra("lable");
            System.out.println("====== lable in MyAlarmService : " + lable);


            enableAutoPlayCheck = intent.getStringExtra("enableAutoPlay");
            disableAutoalbum = intent.getStringExtra("autoUpdateAlbumCheck");
            pageName = intent.getStringExtra("pageName");
            songAppName = intent.getStringExtra("appname");
            System.out.println("====== appName in MyAlarmService : " + songAppName);
            checkAudioType = intent.getStringExtra("AUDIOTYPE");
            System.out.println("====== checkAudioType in MyAlarmService : " + checkAudioType);

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("radiostreamAudioIndex", radiostreamAudioIndex);

            // Reset to "false" on each start; it is flipped to "true" further down once the
            // notification is built.
            editor.putString("NotifAudio", "false");
            editor.commit();

            // These values are only logged and are then replaced by the preference values below,
            // where a missing key yields an empty string rather than null.
            pageIndetify = HomeActivity.pageIdentify;
            pageIId = HomeActivity.pageIdentifyId;

            System.out.println("====== pageIndetify in MyAlarmService : " + pageIndetify);
            System.out.println("====== pageIId in MyAlarmService : " + pageIId);


            pageIndetify = sharedpreferences.getString("pageIdentify","");
            pageIId = sharedpreferences.getString("pageIdentifyId","");

            System.out.println("====== pageIndetify in MyAlarmService1 : " + pageIndetify);
            System.out.println("====== pageIId in MyAlarmService : 1" + pageIId);


            NotificationManagerCompat.from(this);


            // Each extra is forwarded so HomeActivity can rebuild the audio page when the
            // notification is tapped.
            Intent rintent = new Intent(this, HomeActivity.class).putExtra("extraValues", "RadioPage").putExtra("frompushnotification", "true");
            rintent.putExtra("FROMAUDIOPAGE","CustomAudio");
            rintent.putExtra("songArray",radiostreamUrl);
            rintent.putExtra("imageurl",radiostreamImageUrl);
            rintent.putExtra("channalName",radiostreamChannelname);
            rintent.putExtra("songlinkindex",radiostreamAudioIndex);
            rintent.putExtra("enableAutoPlay",enableAutoPlayCheck);
            rintent.putExtra("autoUpdateAlbumCheck",disableAutoalbum);
            rintent.putExtra("pageName",pageName);
            rintent.putExtra("appname",songAppName);
            rintent.putExtra("AUDIOTYPE",checkAudioType);

            rintent.putExtra("pageIndetify",pageIndetify);
            rintent.putExtra("pageIId",pageIId);

            // NEW_TASK together with CLEAR_TASK starts HomeActivity in a fresh task and removes
            // any activities already in that task.
            rintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means each start replaces the extras of the
            // existing pending intent instead of making a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    rintent, PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_launcher);

            String channelId = "default";

            // On Android 8 and above, the notification is shown only if a channel with the id
            // "default" exists.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this,channelId);

            builder.setContentTitle(songAppName)
                    .setContentText(lable)
                    .setSmallIcon(getNotificationIcon())
                    .setLargeIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setAutoCancel(true);


            // The same start wrote "false" above, so this read returns "false" and the flag is set
            // to "true" every time.
            NotifAudio = sharedpreferences.getString("NotifAudio", "");

            if(NotifAudio.equalsIgnoreCase("false"))
            {
                SharedPreferences.Editor editor3 = sharedpreferences.edit();
                editor3.putString("NotifAudio", "true");
                editor3.commit();
            }

            // The id 1 is fixed, so repeated starts replace the same notification; it matches the
            // "alarmkey" id used by the static helpers only when that stored value is 1.
            startForeground(1, builder.build());
        }
        catch (Exception e)
        {
            System.out.println("==== exception in servoces :"+ e);
            e.printStackTrace();
        }


        return START_REDELIVER_INTENT; // restarted with its intent, which it reads
    }


    /**
     * Reads "alarmkey" from the default preferences file, not from MyPrefs; with no stored key it
     * cancels id 0.
     */
    public static void removeAlarmNotification(Context context)
    {

        SharedPreferences defaultSharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        int alarmKey = defaultSharedPrefs.getInt("alarmkey",0);

        System.out.println("====== ll in remove notification : "+alarmKey);


        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotifyMgr.cancel(alarmKey);
    }


    private int getNotificationIcon() {
        // On API 21 (Lollipop) and above the notification icon is used; older versions get the
        // launcher icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification : R.drawable.ic_launcher;
    }

    /**
     * Posts a notification with only the app name as its title and the notification icon; a second
     * call with the same stored key replaces the first.
     */
    public static void generateNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("alarmkey", 0),
                new NotificationCompat.Builder(context, "default").setSmallIcon(R.drawable.icon_notification)
                        .setContentTitle(context.getString(R.string.app_name)).build()); // the id removeAlarmNotification cancels
    }

    /**
     * FLAG_NO_CREATE makes getActivity return null instead of creating a pending intent, so the
     * result is true only if a pending intent for NotificationBuilder with request code 0 already
     * exists.
     */
    public static boolean isNotificationVisible(Context context) {
        Intent notificationIntent = new Intent(context, NotificationBuilder.class);
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Schedules a fixed-delay task that starts at once and repeats every updatetime milliseconds;
     * the task only logs.
     */
    private void Timerstart() {
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               // Called once every updatetime milliseconds

                               System.out.println(" Your Service is now runing ");

                           }

                       },
            // Delay before the first run (in milliseconds)
                0,
                // Time between runs (in milliseconds)
                updatetime);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer's background thread so it does not outlive the service.
        timer.cancel();
        super.onDestroy();
    }
}
