package com.brivenia.appypie.radioStream;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.brivenia.appypie.R;

/**
 * The radio's "now playing" notification, and the small activity its content intent opens.
 * The activity only brings the app back to the front.
 */
public class NotificationBuilder extends Activity {

    private static final String TAG = "NotificationBuilder";
    static final String CHANNEL_ID = "radio_player";
    static final int NOTIFICATION_ID = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (isTaskRoot()) {
                // The app's task is gone (only the player service is left): start the app again
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(launch);
                }
            }
            // Otherwise the app's task is already behind this activity: finishing shows it again
        } catch (Exception e) {
            Log.e(TAG, "onCreate ERROR : " + e.getMessage());
        }
        finish();
    }

    // The content intent of the notification. MyAlarmService.isNotificationVisible looks it up
    // with the same request code, an equal Intent and FLAG_NO_CREATE, so it must stay mutable
    // (a FLAG_IMMUTABLE PendingIntent is not found by a lookup without that flag).
    public static PendingIntent getContentIntent(Context context) {
        Intent intent = new Intent(context, NotificationBuilder.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

    // Cancels the content intent, so that MyAlarmService.isNotificationVisible answers false
    public static void cancelContentIntent(Context context) {
        try {
            Intent intent = new Intent(context, NotificationBuilder.class);
            int flags = PendingIntent.FLAG_NO_CREATE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
            if (pendingIntent != null) {
                pendingIntent.cancel();
            }
        } catch (Exception e) {
            Log.e(TAG, "cancelContentIntent ERROR : " + e.getMessage());
        }
    }

    // Builds the "now playing" notification: station, artist and track
    public static Notification buildNotification(Context context, String station, String artist, String track) {
        String appName = context.getResources().getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }

        String title = TextUtils.isEmpty(station) ? appName : station;
        String text;
        if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(track)) {
            text = artist + " - " + track;
        } else if (!TextUtils.isEmpty(track)) {
            text = track;
        } else if (!TextUtils.isEmpty(artist)) {
            text = artist;
        } else {
            text = appName;
        }

        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(getContentIntent(context))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
