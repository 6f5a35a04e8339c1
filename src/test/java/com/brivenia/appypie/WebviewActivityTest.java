/*
 * Drives WebviewActivity under Robolectric through the page-opening bridge that
 * WebsiteViewActivityTest also uses: a page is opened with openWebPage, and the activity is built
 * from the intent that call started. The main test then works through the WebView's client, its
 * JavaScript interface, the chrome client's file chooser and the back key, in that order. The
 * file-chooser checks are sequential. Each onShowFileChooser call is answered by an
 * onActivityResult or a dismissed dialog before the next call. Every answer lands in one shared
 * one-element array through the same callback.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivenia.appypie.utils.StaticData;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * Opens the page through the bridge first, then builds the activity from
     * WebsiteViewActivityTest.started(). setup() runs it through create, start and resume before
     * it is returned.
     */
    static WebviewActivity open(String url) {
        WebsiteViewActivityTest.bridge().openWebPage(url, "Page");
        return Robolectric.buildActivity(WebviewActivity.class, WebsiteViewActivityTest.started()).setup().get();
    }

    /**
     * Minimal FileChooserParams whose only varying answer is the single accept type. Mode is
     * MODE_OPEN, capture is off and the other getters return null, so the activity's choice of
     * picker depends on the type alone.
     */
    static WebChromeClient.FileChooserParams accepting(final String type) {
        return new WebChromeClient.FileChooserParams() {
            public String[] getAcceptTypes() { return new String[] {type}; }
            public int getMode() { return MODE_OPEN; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /**
     * A ResolveInfo for a made-up file-picker package. It is registered below so that
     * ACTION_GET_CONTENT intents resolve to an activity and can be started.
     */
    static ResolveInfo picker() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.packageName = info.activityInfo.applicationInfo.packageName = "com.example.files";
        info.activityInfo.name = "Picker";
        return info;
    }

    @Test
    public void openWebPageLoadsThePageFollowsItsLinksSavesImagesAndPicksFiles() throws Exception {
        WebviewActivity activity = open("https://127.0.0.1/p");
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("https://127.0.0.1/p", shadowOf(web).getLastLoadedUrl());
        assertEquals("Page", ((TextView) activity.findViewById(R.id.text_Tittle)).getText().toString());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A plain http link returns false, and the activity loads it in the same WebView, as the
        // last loaded URL shows.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/q"));
        assertEquals("http://127.0.0.1/q", shadowOf(web).getLastLoadedUrl());
        // The intent: link names a package that is not installed, so it is turned into a market
        // details link for that package id.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"));
        assertEquals("market://details?id=com.example.scan", shadowOf(activity).getNextStartedActivity().getDataString());
        // A tel: link is handed off as ACTION_VIEW. Its intent is read now, so the queue stays in
        // order, and checked after the scanner case.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
        Intent tel = shadowOf(activity).getNextStartedActivity();
        ComponentName scanner = new ComponentName("com.example.scan", "com.example.scan.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the scanner as a main/launcher activity makes its package resolvable, so the
        // same kind of intent now opens directly instead of going to the market.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(scanner);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(scanner, launcher);
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;component=com.example.scan/.Main;end"));
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", scan.getDataString());
        // The started intent keeps only the scheme data and the browsable category; the component
        // parsed from the link is cleared.
        assertEquals(null, scan.getComponent());
        assertTrue(scan.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Intent.ACTION_VIEW, tel.getAction());
        assertEquals("tel:123", tel.getDataString());

        Object krishna = shadowOf(web).getJavascriptInterface("krishna");
        // The "krishna" interface's downloadImaeg takes base64 text. "AQID" is four base64
        // characters, which decode to three bytes, matching the saved file's asserted length. The
        // file is then shared through an ACTION_SEND stream extra.
        java.lang.reflect.Method download = krishna.getClass().getMethod("downloadImaeg", String.class);
        download.setAccessible(true);
        download.invoke(krishna, "AQID");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(StaticData.getStorageDirectory(activity), "ColoringBook"), saved.getParentFile());
        assertEquals(3, saved.length());

        // Storage permissions are granted and both MIME types get a resolving picker, so the
        // GET_CONTENT intents below can actually start.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String type : new String[] {"image/*", "*/*"}) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_GET_CONTENT).setType(type), picker());
        }
        // The one-element array lets the lambda store each callback value where the test can read
        // and reset it.
        final Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onShowFileChooser(web, callback, accepting("image/jpeg"));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Camera", chooser.getListView().getAdapter().getItem(0));
        shadowOf(chooser).clickOnItem(1);
        assertEquals("image/*", shadowOf(activity).getNextStartedActivityForResult().intent.getType());
        // Request code 441 answers the file-picker request, and its data URI reaches the callback
        // as the single picked element.
        activity.onActivityResult(441, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://img/1")));
        assertEquals(Uri.parse("content://img/1"), picked[0][0]);
        chrome.onShowFileChooser(web, callback, accepting(".pdf"));
        assertEquals("*/*", shadowOf(activity).getNextStartedActivityForResult().intent.getType());
        activity.onActivityResult(441, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://doc/1")));
        assertEquals(Uri.parse("content://doc/1"), picked[0][0]);
        chrome.onShowFileChooser(web, callback, accepting("image/jpeg"));
        activity.onActivityResult(4551, Activity.RESULT_CANCELED, null); // the camera's capture cancelled
        assertEquals(0, picked[0].length);
        // Reset, so the next check shows that the dismissal itself answers the callback rather
        // than a value left over from the camera case.
        picked[0] = null;
        chrome.onShowFileChooser(web, callback, accepting("image/jpeg"));
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // the chooser itself dismissed
        // Idles the main looper so that anything the dismissal posted runs before the callback
        // value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, picked[0].length);

        // Back loads a CSS-reset script into the home screen's shared cordovaWebView and finishes
        // this activity.
        activity.onBackPressed();
        assertEquals("javascript:Appyscript.resetCSS();", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagePromptsWaitForTheUsersAnswer() {
        // The prompt checks are shared with WebsiteViewActivityTest and run here against this
        // activity's WebView.
        WebsiteViewActivityTest.promptsWaitForTheUser(open("https://127.0.0.1/p").findViewById(R.id.webView));
    }

    @Test
    public void htmlThatIsNotAUrlIsLoadedAsData() {
        // Content that is not a URL goes through loadData rather than loadUrl, and its data
        // arrives unchanged.
        WebviewActivity activity = open("<p>Hello</p>");
        assertEquals("<p>Hello</p>", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadData().data);
    }
}
