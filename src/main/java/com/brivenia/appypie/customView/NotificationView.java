/*
 * Builds and posts status-bar notifications for push messages as a side effect of constructing the
 * class. The three-argument constructor posts a plain notification at once. The six-argument one
 * either downloads an image on a background thread and then calls showNotification on the main
 * thread, or calls it directly with no image. showNotification picks the icon, layout, style and
 * sound from its arguments, attaches a tap intent to HomeActivity that carries the message and a
 * link, and posts under a fresh id from the shared counter.
 */
package com.brivenia.appypie.customView;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationView {

    /**
     * Shared by every instance so ids keep rising across notifications; the first id handed out is
     * 1, and atomic increments keep ids distinct even if several threads post at once.
     */
    private static final AtomicInteger counter = new AtomicInteger(0);

    @SuppressWarnings("deprecation")
    public NotificationView(Context context, Intent intent, String mes) {

        NotificationManager mgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 and the fixed notification id 1 mean each call through this constructor
        // replaces the previous notification, and FLAG_UPDATE_CURRENT overwrites the extras of the
        // earlier pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification note = null;

        // Below Jelly Bean, note stays null and nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            note = new Notification.Builder(context)
                    .setContentTitle(
                            context.getResources().getString(R.string.app_name))
                    .setContentText(mes).setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setSound(
                            RingtoneManager
                                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).build();
        }

        if (note != null) {
            // Removes the notification from the shade once the user taps it.
            note.flags |= Notification.FLAG_AUTO_CANCEL;
            mgr.notify(1, note);
        }


    }

    public NotificationView(final Context context, final String alertSound, final String webUrl, final String internalUrl, String imageurl, final String message) {
        // The literal "noImage" marks a push without a picture; any other value is treated as a
        // URL to fetch.
        if (!imageurl.equalsIgnoreCase("noImage")) {
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Bitmap doInBackground(String... params) {

                    // A malformed URL, an I/O failure or an undecodable stream leaves this null,
                    // so the notification still shows, just without the picture.
                    Bitmap myBitmap = null;
                    try {
                        URL url = new URL(imageurl);
                        HttpURLConnection connection = (HttpURLConnection) url
                                .openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        myBitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        connection.disconnect();

                    } catch (MalformedURLException mal) {
                        mal.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return myBitmap;
                }

                @Override
                protected void onPostExecute(Bitmap myBitmap) {
                    super.onPostExecute(myBitmap);
                    // Runs on the main thread after the download, with either the bitmap or null.
                    showNotification(context, alertSound, webUrl, internalUrl, myBitmap, message);
                }

            }.execute();
        } else {
            showNotification(context, alertSound, webUrl, internalUrl, null, message);
        }
    }

    private int getNotificationIcon() {
        // Lollipop and later get the separate notification drawable; earlier versions reuse the
        // launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification : R.drawable.ic_launcher;
    }

    private void showNotification(Context context, String alertSound, String webUrl, String internalUrl, Bitmap myBitmap, String message) {
        int icon = getNotificationIcon();
        long when = System.currentTimeMillis();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notication);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_launcher);
        String appName = context.getString(R.string.app_name);
        // Posts on the channel with id "high".
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "high");
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(appName);
        notificationBuilder.setContentText(message);
        // Big-text style shows the full message when expanded; the picture branches below replace
        // it with big-picture style when a bitmap exists.
        notificationBuilder.setWhen(when).setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle().bigText(message));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            notificationBuilder.setShowWhen(true);
        }
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        notificationIntent.putExtra("frompushnotification", "true");
        // internalUrl takes precedence over webUrl; only a non-empty value is passed on as
        // extraValues, and when both are empty the extra is left out.
        if (!"".equals(internalUrl)) {
            notificationIntent.putExtra("extraValues", internalUrl);
        } else if (!"".equals(webUrl)) {
            notificationIntent.putExtra("extraValues", webUrl);
        }
        notificationIntent.putExtra("message", message);
        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity instead of stacking a new copy,
        // and delivers this intent to it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int notificationId = getID();
        // Using the notification id as the request code gives every notification its own pending
        // intent; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier
        // notifications still in the shade.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);

        // The literal "noUrl" means no link. Otherwise the custom layout shows the title, message,
        // icon and the URL as a link, plus the bitmap in imageBig when one was downloaded.
        if (!webUrl.equals("noUrl")) {
            notificationBuilder.setContent(remoteView);
            remoteView.setTextViewText(R.id.textViewUrl, Html.fromHtml("<a href='" + webUrl + "'>" + webUrl + "</a>"));
            remoteView.setImageViewResource(R.id.imageSmall, icon);
            remoteView.setTextViewText(R.id.textViewTitle, appName);
            remoteView.setTextViewText(R.id.textViewMessage, message);

            if (myBitmap != null) {
                remoteView.setImageViewBitmap(R.id.imageBig, myBitmap);
                notificationBuilder.setSmallIcon(icon);
                if (Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.JELLY_BEAN) {
                    notificationBuilder.setStyle(new android.support.v4.app.NotificationCompat.BigPictureStyle().bigPicture(myBitmap));
                }
            }

        } else if (myBitmap != null) {
            notificationBuilder.setSmallIcon(icon);
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.JELLY_BEAN) {
                notificationBuilder.setStyle(new android.support.v4.app.NotificationCompat.BigPictureStyle().bigPicture(myBitmap));
            }
        }

        // A named sound such as "chime.mp3" is split at the dots, and its first part "chime" is
        // looked up as a field of R.raw. It then plays through an android.resource URI built from
        // the package name and that id. An unknown name makes getId throw.
        if (alertSound.length() > 0 && !alertSound.equals("default")) {
            String[] file = alertSound.split("\\.");
            int id = getId(file[0], R.raw.class);
            notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + id));
        } else {
            AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // With no named sound, the defaults follow the ringer mode: lights only when silent,
            // vibration on vibrate, the default sound when normal.
            if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            if (myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }

        // Below Jelly Bean the notification is built but never posted.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    public static int getId(String resourceName, Class<?> clazz) {

        try {
            // The static int field with this name on the generated resource class holds the
            // resource id. Any failure, such as a missing field, is rethrown unchecked with the
            // name and class in the message.
            Field field = clazz.getDeclaredField(resourceName);
            return field.getInt(field);
        } catch (Exception e) {
            throw new RuntimeException("No resource ID found for: "
                    + resourceName + " / " + clazz, e);
        }
    }

    public int getID() {
        // Each call returns the next value of the shared counter: 1, 2, 3 and so on.
        return counter.incrementAndGet();
    }
}
