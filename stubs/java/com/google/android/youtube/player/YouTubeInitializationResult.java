// Stand-in for the YouTube Android Player API (not served by any registry): the result of a failed
// player initialization, with a recovery dialog that sends the user to the store's YouTube page.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    SERVICE_INVALID,
    ERROR_CONNECTING_TO_SERVICE,
    CLIENT_LIBRARY_UPDATE_REQUIRED,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID,
    INVALID_APPLICATION_SIGNATURE;

    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /** Missing, outdated or disabled YouTube app: the user can fix these. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING
                || this == SERVICE_VERSION_UPDATE_REQUIRED
                || this == SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        switch (this) {
            case SERVICE_MISSING:
                builder.setMessage("This app won't run without the YouTube app, which is missing from your device.");
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                builder.setMessage("This app won't run unless you update the YouTube app.");
                break;
            case SERVICE_DISABLED:
                builder.setMessage("This app won't work unless you enable the YouTube app.");
                break;
            default:
                builder.setMessage("An error occurred while initializing the YouTube player.");
                return builder.setPositiveButton(android.R.string.ok, null).create();
        }
        final Intent intent;
        if (this == SERVICE_DISABLED) {
            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + YOUTUBE_PACKAGE));
        } else {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + YOUTUBE_PACKAGE));
        }
        builder.setPositiveButton(this == SERVICE_DISABLED ? "Enable" : "Get YouTube",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivityForResult(intent, requestCode);
                        } catch (ActivityNotFoundException e) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
