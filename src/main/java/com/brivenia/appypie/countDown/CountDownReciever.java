/*
 * Passes each received broadcast on to CountDownService, copying the notification text and the app
 * name into the service intent.
 */
package com.brivenia.appypie.countDown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CountDownReciever extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    private String notifyText;
    private String appName;

    @Override
    public void onReceive(Context context, android.content.Intent intent) {

        System.out.println("==== onrecieve is called ");

        // The incoming key textNotifyBefore is sent on under notifyText, which is the key
        // CountDownService reads. APPNAME keeps its name. A missing extra is passed as null.
        notifyText = intent.getStringExtra("textNotifyBefore");
        appName = intent.getStringExtra("APPNAME");

        Intent serviceIntent = new Intent(context, CountDownService.class);
        serviceIntent.putExtra("notifyText",notifyText);
        serviceIntent.putExtra("APPNAME",appName);
        context.startService(serviceIntent);

    }
}
