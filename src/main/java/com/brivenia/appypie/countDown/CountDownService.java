/*
 * Shows a countdown message either as an in-app screen or as a system notification, depending on
 * whether the app is in the foreground. onStartCommand reads the text and app name, then runs
 * ForegroundCheckTask and blocks until it answers. If the app is visible it starts
 * NotificationForeground; otherwise it posts a notification that opens HomeActivity. The task also
 * stores the application context in the shared context field, which the notification branch needs,
 * so the check must run before the notification is built. Each start stops the service by its own
 * start id once the work is done.
 */
package com.brivenia.appypie.countDown;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.NotificationForeground;

import java.util.List;

public class CountDownService extends Service {

    private String notifyString;
    private String appName;
    /**
     * Assigned only in ForegroundCheckTask.isAppOnForeground and read by the notification branch,
     * so it stays null until the foreground check has run.
     */
    private Context context;

    public CountDownService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("== services is start :");
        try {
            notifyString = intent.getStringExtra("notifyText");
            appName = intent.getStringExtra("APPNAME");

            // execute runs the check on a background thread, and get blocks this thread until it
            // returns, so both the branch choice and the context field are settled at this point.
            // A null intent throws above and ends up in the catch.
            if (new ForegroundCheckTask().execute(this).get()) {

                Intent notificationIntent = new Intent(this, NotificationForeground.class);
                // Needed because the activity is started from a service, which has no task of its
                // own.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("Message", notifyString);
                startActivity(notificationIntent);
            }
            else {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                Intent homeIntent = new Intent(this, HomeActivity.class);
                // Clears any existing task, so tapping the notification opens a fresh HomeActivity
                // on top.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_launcher);

                Notification notification = new NotificationCompat.Builder(context, "default")
                        .setContentTitle(appName)
                        .setContentText(notifyString)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.icon_launcher)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .build();

                // The fixed id 1 means a new countdown notification replaces any earlier one that
                // is still shown.
                notificationManager.notify(1, notification);

            }
        } catch (Exception e) {
            System.out.println("==== exception in servoces :"+e);
            e.printStackTrace();
        }
        // Runs whether or not the work above threw. Passing startId stops the service only if no
        // newer start has arrived since.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            return isAppOnForeground(params[0].getApplicationContext());
        }

        /**
         * Returns true only when a running process whose name exactly matches the package name has
         * foreground importance. A null process list counts as background.
         */
        private boolean isAppOnForeground(Context context) {
            CountDownService.this.context = context;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
