/*
 * Robolectric tests of runtime permissions as HomeActivity handles them, reached through the
 * page's AppyPieNative.requestPermission and through PermissionManager. setUp builds a
 * HomeActivity and discards the splash it starts, so the next started intent is the system's
 * permission request. handled makes an implicit Intent resolve. answer feeds one result per
 * requested name back through the activity result. page reads the last URL loaded into the static
 * cordovaWebView, where callbacks appear as javascript: URLs.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    private static final String[] CAMERA_AND_MIC = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private HomeActivity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without popping this intent, answer would read the splash instead of the permission
        // request.
        shadowOf(home).getNextStartedActivity(); // the splash
    }

    /** Makes an implicit Intent resolve, as the phone's apps would. */
    private void handled(Intent intent) {
        // An implicit Intent only resolves once a ResolveInfo is registered for it; the package
        // name just fills the resolved activity.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The system's permission dialog answers the last request. */
    private void answer(int result) {
        // The permission request shows up as a started intent that lists the requested names.
        Intent dialog = shadowOf(home).getNextStartedActivity();
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One result per name: two names answered with PERMISSION_GRANTED give [0, 0].
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // The results are returned as the request's activity result, which the activity turns into
        // its permission callback.
        shadowOf(home).receiveResult(dialog, Activity.RESULT_OK, dialog.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static String page() {
        return shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl();
    }

    @Test
    public void pagePermissionRunsItsCallbackOrOffersTheSettings() {
        HomeActivity.AppyPieNative bridge = (HomeActivity.AppyPieNative)
                shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
        String both = CAMERA_AND_MIC[0] + "," + CAMERA_AND_MIC[1];
        // Several permissions are passed as one comma-separated string, and the second argument
        // names the page function to call.
        bridge.requestPermission(both, "cameraReady");
        assertEquals("file:///android_asset/www/index.html", page()); // the system is asked first
        // The permission state is set on the application as well, so checks of the live state
        // agree with the dialog's answer.
        shadowOf(home.getApplication()).grantPermissions(CAMERA_AND_MIC);
        answer(PackageManager.PERMISSION_GRANTED);
        // Once granted, the callback name runs in the page as a javascript: URL with no arguments.
        assertEquals("javascript:cameraReady()", page());

        // Camera stays granted from the first round; only the microphone is now denied.
        shadowOf(home.getApplication()).denyPermissions(CAMERA_AND_MIC[1]);
        bridge.requestPermission(both, "recordReady");
        // Only the missing permission is asked for, not both.
        assertArrayEquals(new String[]{CAMERA_AND_MIC[1]}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The app-details settings screen is made resolvable before the denial, so the snackbar
        // action can open it.
        handled(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", home.getPackageName(), null)));
        answer(PackageManager.PERMISSION_DENIED);
        // Idling lets the posted snackbar show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = home.findViewById(R.id.snackbar_text);
        assertEquals(home.getString(R.string.permission_denied), snackbar.getText().toString());
        home.findViewById(R.id.snackbar_action).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.brivenia.appypie", settings.getDataString());
    }

    @Test
    public void requestCodeDecidesWhatRunsOnceGranted() {
        PermissionManager manager = new PermissionManager(home);
        // Each map in the list becomes string extras on the started Intent.
        List<Map<String, String>> extras = Collections.singletonList(Collections.singletonMap("url", "https://example.com/"));
        // Both permissions are granted up front, so each call below skips the dialog and goes
        // straight to its action.
        shadowOf(home.getApplication()).grantPermissions(CAMERA_AND_MIC);
        // PERMISSIONS_REQUEST_PAGES starts the given activity class with the extras.
        manager.startActivity(CAMERA_AND_MIC, HomeActivity.PERMISSIONS_REQUEST_PAGES, WebsiteViewActivity.class, extras);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebsiteViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/", page.getStringExtra("url"));

        Uri tel = Uri.parse("tel:123");
        handled(new Intent(Intent.ACTION_DIAL, tel));
        // PERMISSIONS_REQUEST_ACTION starts the implicit action with the given data Uri.
        manager.startActivity(CAMERA_AND_MIC, HomeActivity.PERMISSIONS_REQUEST_ACTION, Intent.ACTION_DIAL, tel);
        assertEquals(tel, shadowOf(home).getNextStartedActivity().getData());

        // PERMISSIONS_JS_REQUEST runs the page callback and starts nothing.
        manager.requestPermission(CAMERA_AND_MIC, HomeActivity.PERMISSIONS_JS_REQUEST, "ready");
        assertEquals("javascript:ready()", page());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
