/*
 * Static helpers used across the app's screens; apart from the shared jsonObject field they keep
 * no state, so each call stands alone. Both dialog methods build through newDialog, which refuses
 * a finishing Activity, and they report the tapped button to an AppypieCallback from the dialog's
 * click handler. The audio and notification helpers hand the work to the AudioSignal service and
 * to MyAlarmService. The bitmap download and the connectivity check touch the network stack, and
 * the rest convert sizes, bitmaps and strings.
 */
package com.brivenia.appypie.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;

import com.brivenia.appypie.alarm.MyAlarmService;
import com.brivenia.appypie.radioStream.AudioSignal;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class StaticData {
    private static final String TAG = "StaticData";

    // The app data; HomeActivity loads it
    public static JSONObject jsonObject;

    /** A dialog with the title (when given) and message that only its buttons close; null once the screen is closing. */
    private static AlertDialog.Builder newDialog(Context context, String title, String message) {
        // Only an Activity can be finishing; other contexts always get a builder. Showing a dialog
        // for a finishing Activity can fail because its window is going away, so callers get no
        // dialog and no callback instead.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        return builder;
    }

    /**
     * A null callback is allowed; the OK button then only closes the dialog. When newDialog
     * returns null, nothing is shown and the callback is never called.
     */
    public static void showAlertDialog(Context context, String title, String message, final AppypieCallback<String> callback) {
        AlertDialog.Builder builder = newDialog(context, title, message);
        if (builder == null) {
            return;
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.success("ok");
                }
            }
        });
        builder.show();
    }

    public static void showYesAndNoAlertDialog(Context context, String title, String message, final AppypieCallback<String> callback) {
        AlertDialog.Builder builder = newDialog(context, title, message);
        if (builder == null) {
            return;
        }
        // The answers are mapped crosswise: Yes calls failure("yes") and No calls success("no"),
        // so callers must treat failure as the Yes answer.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.failure("yes");
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.success("no");
                }
            }
        });
        builder.show();
    }

    /**
     * Any exception from stopService is logged and swallowed, so callers never see a failure, even
     * if the service was not running.
     */
    public static void stopAllMediaPlayer(Context context) {
        try {
            context.stopService(new Intent(context, AudioSignal.class));
        } catch (Exception e) {
            Log.e(TAG, "stopAllMediaPlayer " + e);
        }
    }

    public static boolean isNotificationVisible(Context context) {
        return MyAlarmService.isNotificationVisible(context);
    }

    /**
     * getExternalFilesDir returns null when shared storage is not available; the app's internal
     * files folder is then used instead.
     */
    public static File getStorageDirectory(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Opens a blocking connection with 15-second connect and read timeouts, so it must not run on
     * the main thread. It returns null on any exception and also when the downloaded bytes do not
     * decode as an image. HttpURLConnection follows redirects only within the same protocol.
     */
    public static Bitmap getBitmapDataofAnyUrl(String url, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "getBitmapDataofAnyUrl " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * getActiveNetworkInfo gives null when there is no default network; false is returned then,
     * and also when the network exists but is not connected.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Linear search that returns the first item whose getVidoeId equals videoId. Items with a null
     * id never match, and a null list or id gives null.
     */
    public static VideoItem getVideoItem(List<VideoItem> list, String videoId) {
        if (list == null || videoId == null) {
            return null;
        }
        for (VideoItem item : list) {
            if (videoId.equals(item.getVidoeId())) {
                return item;
            }
        }
        return null;
    }

    public static int getStatusBarHeight(Context context) {
        return Utils.getStatusBarHeight(context);
    }

    /**
     * Converts a size in sp to pixels with the display's scaled density, which includes the user's
     * font scale; the cast truncates. Example: 15 sp at a scaled density of 1.5 gives 22.5,
     * returned as 22.
     */
    public static int getSpfromDensity(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * With filter set to true, Android smooths the scaled pixels with bilinear filtering; the
     * aspect ratio is not kept unless the caller passes matching sizes.
     */
    public static Bitmap getBitmapScale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Counts non-overlapping matches, because each search restarts just after the previous match.
     * Example: "aaaa" with "aa" finds index 0, then searches from 2 and finds 2, then finds
     * nothing from 4, giving 2. An empty part returns 0, since indexOf("") matches at every
     * position and this loop would never advance.
     */
    public static int countChars(String str, String part) {
        if (str == null || part == null || part.length() == 0) {
            return 0;
        }
        int count = 0;
        int index = str.indexOf(part);
        while (index != -1) {
            count++;
            index = str.indexOf(part, index + part.length());
        }
        return count;
    }

    /**
     * Pattern.quote makes the separator literal, so "." or "|" split on that character and not as
     * a regex. split drops trailing empty strings, so "a,b,," with "," gives ["a", "b"].
     */
    public static String[] getArrayFromString(String str, String separator) {
        return str.split(Pattern.quote(separator));
    }
}
