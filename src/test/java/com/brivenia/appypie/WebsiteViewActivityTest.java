/*
 * Robolectric tests of WebsiteViewActivity as the home page opens it through the AppyPieNative
 * bridge. bridge sets up a HomeActivity and returns the bridge from the static cordovaWebView.
 * started runs the bridge's posted work and takes the intent it started. open chains them and
 * builds the activity for a URL. The tests then drive the page's WebViewClient and WebChromeClient
 * by hand: navigation bar, sharing, HTTP login, image saving, child windows, link routing, and
 * prompts that wait for a dialog answer. promptsWaitForTheUser is static and takes any WebView.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class WebsiteViewActivityTest {

    /** Starts the home page and returns its AppyPieNative bridge. */
    public static HomeActivity.AppyPieNative bridge() {
        // Each call sets up a new HomeActivity before the bridge is read from the static
        // cordovaWebView.
        Robolectric.buildActivity(HomeActivity.class).setup();
        return (HomeActivity.AppyPieNative) shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
    }

    /** Runs the bridge's posts and returns the Intent it started. */
    public static Intent started() {
        // The bridge posts its work to the main looper, so nothing is started until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clearing the queue keeps a later call from returning an older start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return intent;
    }

    static WebsiteViewActivity open(String url) {
        // The title argument Site is what the header shows; the tests also rely on the header
        // being visible with these arguments.
        bridge().openWebView(url, "Site", "On", "true");
        Intent intent = started();
        assertEquals(WebsiteViewActivity.class.getName(), intent.getComponent().getClassName());
        WebsiteViewActivity activity = Robolectric.buildActivity(WebsiteViewActivity.class, intent).setup().get();
        // Idling runs any work the activity posted while it was created, before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void openWebViewShowsThePageWithItsBarShareChildWindowsLoginImagesAndBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted, so the activity registers location updates; those
        // listeners are checked when it closes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity.locationData = null;
        WebsiteViewActivity activity = open("http://127.0.0.1/a");
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
        assertEquals("Site", ((TextView) activity.findViewById(R.id.text_Tittle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_websiteHeader).getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // False means the WebView loads an http link in place.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/b"));
        // Two history entries are pushed and the page callbacks run for the second, so back and
        // forward have somewhere to go.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
        client.onPageStarted(web, "http://127.0.0.1/b", null);
        client.onPageFinished(web, "http://127.0.0.1/b");
        // Back shows a, forward shows b again, reload reloads b, and home loads the first URL a.
        activity.findViewById(R.id.ib_backward).performClick();
        assertEquals("http://127.0.0.1/a", web.getUrl());
        activity.findViewById(R.id.ib_forward).performClick();
        assertEquals("http://127.0.0.1/b", web.getUrl());
        activity.findViewById(R.id.ib_reload).performClick();
        assertEquals("http://127.0.0.1/b", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.ib_home).performClick();
        assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.btn2).performClick();
        // The share button starts a chooser, and the page URL is in the text of the wrapped
        // intent; after home that URL is a.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1/a", share.getStringExtra(Intent.EXTRA_TEXT));

        // A one-element array lets the anonymous handler record the login it was given.
        final String[] login = new String[1];
        client.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                login[0] = user + ":" + password;
            }
        }, "127.0.0.1", "shop");
        AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
        // The login dialog's view holds the login field first and the password field second.
        LinearLayout fields = (LinearLayout) shadowOf(auth).getView();
        assertEquals("Login", ((EditText) fields.getChildAt(0)).getHint().toString());
        assertEquals("Password", ((EditText) fields.getChildAt(1)).getHint().toString());
        ((EditText) fields.getChildAt(0)).setText("ann");
        ((EditText) fields.getChildAt(1)).setText("pw");
        auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper is idled before proceed is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ann:pw", login[0]);

        Object dave = shadowOf(web).getJavascriptInterface("dave");
        // The method is looked up by reflection on the object the page can call as dave;
        // setAccessible allows the call whatever the class's visibility.
        Method download = dave.getClass().getMethod("downloadImaeg", String.class);
        download.setAccessible(true);
        download.invoke(dave, "AQID");
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File saved = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The image is saved in a ColoringBook folder under the app's storage directory and shared
        // by ACTION_SEND; the saved file must hold exactly 3 bytes.
        assertEquals(new File(StaticData.getStorageDirectory(activity), "ColoringBook"), saved.getParentFile());
        assertEquals(3, saved.length());

        Message msg = Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        // onCreateWindow expects a Message whose obj is a WebViewTransport; returning true means
        // the child window was accepted.
        msg.obj = web.new WebViewTransport();
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, msg));
        View container = activity.findViewById(R.id.customViewContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        // While a child window shows, back closes that window instead of the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, container.getVisibility());
        assertFalse(activity.isFinishing());

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location updates are still registered after the first back.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        activity.onBackPressed();
        // The second back finishes the activity, resets the home page's CSS and removes the
        // location listeners.
        assertEquals("javascript:Appyscript.resetCSS();", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutAUrlItSaysThereIsAProblem() {
        open(new String(""));
        // With an empty URL the activity still opens, but it shows an alert instead of a page.
        assertEquals("There is some problem in url", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void linksOpenTheirAppsLoadInPlaceOrOpenOutside() {
        WebsiteViewActivity activity = open("<p>page</p>");
        WebView web = activity.findViewById(R.id.webView);
        // Text that is not a URL is loaded as page data rather than as an address.
        assertEquals("<p>page</p>", shadowOf(web).getLastLoadData().data);
        WebViewClient client = shadowOf(web).getWebViewClient();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // The mailto intent resolves to a chooser so that the mailto link can start ACTION_SENDTO.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), WebviewActivityTest.picker());
        // A launcher activity is registered for com.example.scan, so that package counts as
        // installed while com.example.none does not.
        ComponentName scanner = new ComponentName("com.example.scan", "com.example.scan.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(scanner);
        pm.addIntentFilterForActivity(scanner, launcher);
        // https links load in place and start nothing.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/next"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Each row gives a link, the action it must start and the data it must carry. For an
        // intent: URL, an uninstalled package leads to its market page, while an installed one
        // opens the zxing URL itself.
        String[][] links = {
                {"intent://scan/#Intent;scheme=zxing;package=com.example.none;end", Intent.ACTION_VIEW, "market://details?id=com.example.none"},
                {"intent://scan/#Intent;scheme=zxing;package=com.example.scan;end", Intent.ACTION_VIEW, "zxing://scan/"},
                {"market://details?id=com.example.app", Intent.ACTION_VIEW, "market://details?id=com.example.app"},
                {"tel:5551234", Intent.ACTION_DIAL, "tel:5551234"},
                {"waze://?ll=1,2", Intent.ACTION_VIEW, "https://waze.com//?ll=1,2"},
                {"geo:1,2", Intent.ACTION_VIEW, "http://geo:1,2"},
                {"mailto:ann@x.io?subject=Hello%20there", Intent.ACTION_SENDTO, "mailto:"}};
        Intent intent = null;
        for (String[] link : links) {
            // True means the WebView does not load the link and the activity starts an intent
            // instead.
            assertTrue(client.shouldOverrideUrlLoading(web, link[0]));
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(link[1], intent.getAction());
            assertEquals(link[2], intent.getDataString());
        }
        // After the loop, intent holds the mailto one: the address and the percent-decoded subject
        // go into extras while the data stays mailto:.
        assertEquals("ann@x.io", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello there", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // An intent: URL that names an explicit component still starts with no component, marked
        // browsable.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scan;component=com.example.scan/.Main;end"));
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(null, intent.getComponent());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A data: URL is handled by loading the text after its comma with base64 encoding.
        assertTrue(client.shouldOverrideUrlLoading(web, "data:text/plain;base64,aGk="));
        assertEquals("aGk=", shadowOf(web).getLastLoadData().data);
        assertEquals("base64", shadowOf(web).getLastLoadData().encoding);
    }

    /** Location and confirm() wait for the user's answer; http scripts stay out of https pages. */
    static void promptsWaitForTheUser(WebView web) {
        // Mixed-content compatibility mode is what keeps http scripts out of https pages.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        final String[] answers = new String[2];
        // The callback records the origin and the allow flag only when the user answers.
        chrome.onGeolocationPermissionsShowPrompt("https://127.0.0.1", (origin, allow, retain) -> answers[0] = origin + " " + allow);
        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        JsResult confirm = new JsResult(result -> answers[1] = "confirmed");
        chrome.onJsConfirm(web, "https://127.0.0.1/a", "Sure?", confirm);
        // Neither prompt has answered yet; both wait for their dialogs.
        assertEquals("[null, null]", Arrays.toString(answers));
        // The confirm dialog was opened last, so it is the latest; its negative button cancels it,
        // and then the location dialog is allowed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[https://127.0.0.1 true, null]", Arrays.toString(answers));
        // The confirm ends cancelled, so its confirm callback never ran.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void pagePromptsWaitForTheUsersAnswer() {
        WebView web = open("http://127.0.0.1/a").findViewById(R.id.webView);
        final String[] answer = new String[1];
        // The page asks for video capture, and nothing is granted or denied until the dialog is
        // answered.
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://127.0.0.1/"); }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = "granted"; }
            public void deny() { answer[0] = "denied"; }
        });
        assertEquals(null, answer[0]);
        // The negative button denies the request after the looper runs the click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied", answer[0]);
        // The same WebView is reused for the location and confirm checks.
        promptsWaitForTheUser(web);
    }
}
