/*
 * Starts the app: reads the bundled appData.json into static fields (plan, app name, base URL,
 * background, ad settings), creates two notification channels on Android 8 and later, starts the
 * splash, then builds a WebView above an ad frame and loads the bundled index.html. From then on
 * the page drives the app through the bridge, whose methods copy their string arguments into
 * intent extras for native screens, download PDFs, set countdown alarms, share, save geofences and
 * ask for permissions. Permission answers come back to onRequestPermissionsResult, which uses the
 * request code plus the geofencesPending, jsPermissions and jsCallback fields left by the bridge
 * to resume the right step. The page finishing its load and each later intent both set
 * SplashActivity.timer_count to 2.
 */
package com.brivenia.appypie;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.advertisement.appyjump.Appyjump;
import com.brivenia.appypie.advertisement.googleAdmob.Admob;
import com.brivenia.appypie.countDown.CountDownReciever;
import com.brivenia.appypie.eReader.PDFViewActivity;
import com.brivenia.appypie.geofences.GeofenceService;
import com.brivenia.appypie.imageviewer.ImageGalleryActivity;
import com.brivenia.appypie.libs.ShareOpt.FacebookShare;
import com.brivenia.appypie.libs.ShareOpt.GooglePlusShare;
import com.brivenia.appypie.libs.ShareOpt.InstagramShare;
import com.brivenia.appypie.libs.ShareOpt.LinkedInShare;
import com.brivenia.appypie.libs.ShareOpt.TwitterShare;
import com.brivenia.appypie.payment.AppypiePayUActivity;
import com.brivenia.appypie.payment.PayFastActivity;
import com.brivenia.appypie.radioStream.RadioPlayerActivity;
import com.brivenia.appypie.utils.AppHeaderBG;
import com.brivenia.appypie.utils.FileDownloader;
import com.brivenia.appypie.utils.LocationData;
import com.brivenia.appypie.utils.SharePreferenceAppypie;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.videoStream.YouTubeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: shows the home page in a WebView, hands its AppyPieNative bridge
 * calls to the native screens and keeps the app-wide state they read.
 */
public class HomeActivity extends Activity {

    /**
     * Request codes that onRequestPermissionsResult branches on; each path that asks for
     * permission must use the matching code.
     */
    public static final int PERMISSIONS_REQUEST_ACTION = 7001;
    public static final int PERMISSIONS_REQUEST_PAGES = 7002;
    public static final int PERMISSIONS_JS_REQUEST = 7003;
    /**
     * Fine and coarse location, always checked and requested together as one set.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Static, so other classes can reach the page; each onCreate replaces it with a new WebView.
     */
    public static WebView cordovaWebView;
    public static SharePreferenceAppypie share;
    /**
     * Created lazily by startLocationData and kept for the whole process; null until location
     * permission has been granted and a web page has been opened.
     */
    public static LocationData locationData;
    /**
     * Stays NOADS unless appData's adsType reads admob or appyjump in any letter case.
     */
    public static Ads_req_type AdvtStatus = Ads_req_type.NOADS;
    public static String staticAppName = "";
    public static String pageIdentify = "";
    public static String pageIdentifyId = "";
    public static String baseUrl = "";
    public static String ADMOB_AD_BANNER_ID = "";
    public static String ADMOB_AD_INTERSTITIAL = "";
    /**
     * Null when appData has no appBackground array; empty when the array is empty.
     */
    public static String staticbackgroundName;
    /**
     * The extraValues extra of the latest intent passed to startSplash; null when that intent had
     * none.
     */
    public static String notificationText = "";

    private PermissionManager permissionManager;
    private Admob admob;
    /**
     * The last list and callback sent from the page, kept so the grant handler can pass them back
     * to PermissionManager.
     */
    private String jsPermissions[];
    private String jsCallback;
    /**
     * Set when startGeofences has to wait for location permission; tells the shared
     * PERMISSIONS_REQUEST_ACTION grant to start the geofence service instead of a page action.
     */
    private boolean geofencesPending;
    private String plan = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportHandler.install(this);
        // The default handler is process-wide, so a recreated activity leaves the handler built by
        // the first instance in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ReportHandler)) { // once per process
            Thread.setDefaultUncaughtExceptionHandler(new ReportHandler(this,
                    Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE, getPackageName()));
        }
        permissionManager = new PermissionManager(this);
        share = SharePreferenceAppypie.getSharePreferenceAppypie(this);
        try {
            // A missing asset, bad JSON or a missing appData object is logged and skipped; any
            // field not reached keeps its earlier value, so AdvtStatus stays NOADS and plan stays
            // empty.
            StaticData.jsonObject = new JSONObject(readAsset("www/appData.json"));
            JSONObject appData = StaticData.jsonObject.getJSONObject("appData");
            plan = appData.optString("plan");
            staticAppName = appData.optString("appName");
            baseUrl = appData.optString("baseUrl");
            JSONArray background = appData.optJSONArray("appBackground");
            // optString(0) gives an empty string for an empty array, while a missing or non-array
            // appBackground gives null.
            staticbackgroundName = background == null ? null : background.optString(0);
            ADMOB_AD_BANNER_ID = appData.optString("admobBannerId");
            ADMOB_AD_INTERSTITIAL = appData.optString("admobInterstitialId");
            // optString returns an empty string for a missing key, which falls through to NOADS.
            String adsType = appData.optString("adsType");
            if (adsType.equalsIgnoreCase("admob")) {
                AdvtStatus = Ads_req_type.ADMOB;
            } else if (adsType.equalsIgnoreCase("appyjump")) {
                AdvtStatus = Ads_req_type.APPYJUMP;
            } else {
                AdvtStatus = Ads_req_type.NOADS;
            }
        } catch (Exception e) {
            Log.e("HomeActivity", "Cannot load the app data", e);
        }
        new AppHeaderBG(this).getScreenResolution(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // the channels the app's notifications are posted to (countdown and alarm, push and geofence)
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Code that posts notifications must use these exact channel IDs; both show the app
            // name as the channel name.
            manager.createNotificationChannel(new NotificationChannel("default", staticAppName, NotificationManager.IMPORTANCE_DEFAULT));
            manager.createNotificationChannel(new NotificationChannel("high", staticAppName, NotificationManager.IMPORTANCE_HIGH));
        }

        // The splash is started before the content view is set, so it sits on top while the home
        // page loads.
        startSplash(getIntent());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        cordovaWebView = new WebView(this);
        // Height 0 with weight 1 lets the WebView take whatever the ad frame leaves: on a
        // 1920-pixel-high root with a 150-pixel banner the page gets 1770.
        root.addView(cordovaWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout adFrame = new FrameLayout(this);
        root.addView(adFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // The page needs JavaScript for the bridge and DOM storage for its localStorage.
        cordovaWebView.getSettings().setJavaScriptEnabled(true);
        cordovaWebView.getSettings().setDomStorageEnabled(true);
        // The bridge is added before loadUrl because an injected object becomes visible to the
        // page only from the next load on.
        cordovaWebView.addJavascriptInterface(new AppyPieNative(), "AppyPieNative");
        cordovaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The same value onNewIntent sets before starting the splash.
                SplashActivity.timer_count = 2;
            }
        });
        cordovaWebView.loadUrl("file:///android_asset/www/index.html");

        if (AdvtStatus == Ads_req_type.ADMOB) {
            // Only the admob status builds an Admob, using the frame under the WebView for the
            // banner; for other statuses admob stays null, which onPause, onResume and
            // showInterstitialAd check.
            admob = new Admob(this, adFrame);
            admob.ShowBannerAdmob(ADMOB_AD_BANNER_ID);
            admob.CreateInterstitialAdmob(ADMOB_AD_INTERSTITIAL);
        }
    }

    /** A notification tapped while the home page shows: routed at once, the page has loaded already. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // So getIntent returns this newest intent rather than the one that first started the
        // activity.
        setIntent(intent);
        SplashActivity.timer_count = 2;
        startSplash(intent);
    }

    /** The splash, which routes a notification's intent once the home page has loaded. */
    private void startSplash(Intent intent) {
        // The literal on the left keeps a missing extra from throwing, and the match ignores case.
        boolean fromNotification = "true".equalsIgnoreCase(intent.getStringExtra("frompushnotification"));
        notificationText = intent.getStringExtra("extraValues");
        Intent splash = new Intent(this, SplashActivity.class);
        splash.putExtra("plan", plan);
        // Passed on as the string "true" or "false", not as a boolean.
        splash.putExtra("notif", fromNotification ? "true" : "false");
        splash.putExtra("extraValues", notificationText);
        splash.putExtra("message", intent.getStringExtra("message"));
        startActivity(splash);
    }

    private String readAsset(String name) throws Exception {
        InputStream in = getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole asset in 8 KB chunks, then decodes all the bytes at once as UTF-8, so a
        // multi-byte character split across two chunks is still decoded correctly.
        byte buffer[] = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void startLocationData() {
        // Never asks for permission itself; without it the field stays null and a later call tries
        // again.
        if (locationData == null && permissionManager.isPermissionGranted(LOCATION)) {
            locationData = new LocationData(this);
        }
    }

    private void startGeofenceService() {
        // Cleared first so a later grant under PERMISSIONS_REQUEST_ACTION runs the pending page
        // action and does not start the service again.
        geofencesPending = false;
        startService(new Intent(this, GeofenceService.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was cancelled and is handled like a denial.
        if (grantResults.length == 0 || !permissionManager.hasAllPermissionsGranted(grantResults)) {
            permissionManager.askPermission();
            return;
        }
        if (requestCode == PERMISSIONS_JS_REQUEST) {
            // Hands the stored list and callback back to PermissionManager under the same code.
            permissionManager.requestPermission(jsPermissions, PERMISSIONS_JS_REQUEST, jsCallback);
        } else if (requestCode == PERMISSIONS_REQUEST_PAGES) {
            permissionManager.executePage();
        } else if (requestCode == PERMISSIONS_REQUEST_ACTION) {
            // Geofences and other actions share this request code, so the flag decides which one
            // the grant was for.
            if (geofencesPending) {
                startGeofenceService();
            } else {
                permissionManager.executeAction();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (admob != null) {
            admob.PauseAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (admob != null) {
            admob.ResumeAds();
        }
    }

    /** The bridge the home page calls as window.AppyPieNative. */
    public class AppyPieNative {

        /**
         * Bridge methods run on a WebView background thread, so starting an activity is posted to
         * the UI thread.
         */
        private void open(final Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void openWebView(String url, String headerName, String shareUrlCheck, String isShowNavigation) {
            // Starts location tracking only if permission is already granted, so the opened page
            // may get a location.
            startLocationData();
            // The key is spelled isShowNaviagtion and the receiving screen must read it that way;
            // parseBoolean makes "true" in any case true and anything else, null included, false.
            open(new Intent(HomeActivity.this, WebsiteViewActivity.class).putExtra("url", url)
                    .putExtra("headerName", headerName).putExtra("shareUrlCheck", shareUrlCheck)
                    .putExtra("isShowNaviagtion", Boolean.parseBoolean(isShowNavigation)));
        }

        @JavascriptInterface
        public void openWebPage(String url, String headerData) {
            startLocationData();
            open(new Intent(HomeActivity.this, WebviewActivity.class).putExtra("url", url)
                    .putExtra("headerData", headerData));
        }

        /** labels: a JSON object of the player's texts (lagonair, lagoffair, lagbuffering, lagalarm, ...). */
        @JavascriptInterface
        public void openRadio(String songArray, String channelName, String imageurl, String pageName,
                              String enableAutoPlay, String autoUpdateAlbumCheck, String enabledisableAlarmbtn,
                              String songlinkindex, String audioType, String isFitScreen, String labels) {
            // Kept both in the static fields and in the SplashActivity.MyPREFERENCES store; commit
            // writes before the player opens.
            pageIdentify = pageName;
            pageIdentifyId = songlinkindex;
            getSharedPreferences(SplashActivity.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString("pageIdentify", pageIdentify).putString("pageIdentifyId", pageIdentifyId).commit();
            Intent intent = new Intent(HomeActivity.this, RadioPlayerActivity.class).putExtra("songArray", songArray)
                    .putExtra("channelName", channelName).putExtra("imageurl", imageurl).putExtra("pageName", pageName)
                    .putExtra("enableAutoPlay", enableAutoPlay).putExtra("autoUpdateAlbumCheck", autoUpdateAlbumCheck)
                    .putExtra("enabledisableAlarmbtn", enabledisableAlarmbtn).putExtra("songlinkindex", songlinkindex)
                    .putExtra("AUDIOTYPE", audioType).putExtra("isFitScreen", isFitScreen);
            // Each label becomes its own string extra, and a label named like an extra set above
            // (pageName, say) overwrites it; null or malformed labels are logged and the player
            // opens without any.
            try {
                JSONObject texts = new JSONObject(labels);
                Iterator<String> keys = texts.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    intent.putExtra(key, texts.optString(key));
                }
            } catch (Exception e) {
                Log.e("HomeActivity", "Radio labels", e);
            }
            open(intent);
        }

        @JavascriptInterface
        public void openYouTube(String videoId, String jsonDataOfVideo, String headerTitle, String videoenableAutoPlay) {
            open(new Intent(HomeActivity.this, YouTubeActivity.class).putExtra("myoutubeWatchUrl", videoId)
                    .putExtra("jsonDataOfVideo", jsonDataOfVideo).putExtra("headerTitle", headerTitle)
                    .putExtra("videoenableAutoPlay", videoenableAutoPlay));
        }

        @JavascriptInterface
        public void openGallery(String bigImageUrls, String position, String picsTitle, String photoShare,
                                String pictext, String piclikes, String piccomments) {
            open(new Intent(HomeActivity.this, ImageGalleryActivity.class).putExtra("bigImageUrls", bigImageUrls)
                    .putExtra("position", position).putExtra("picsTitle", picsTitle).putExtra("photoShare", photoShare)
                    .putExtra("pictext", pictext).putExtra("piclikes", piclikes).putExtra("piccomments", piccomments));
        }

        @JavascriptInterface
        public void openPdf(final String url, final String pagetitle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The file name comes from the URL's hash, so the same URL always maps to the
                    // same file: "a" has hash 97 and saves as document97.pdf.
                    final String path = new File(StaticData.getStorageDirectory(HomeActivity.this),
                            "document" + Math.abs(url.hashCode()) + ".pdf").getPath();
                    FileDownloader downloader = new FileDownloader(HomeActivity.this);
                    // Only the result "true" opens the viewer; any other result leaves the page as
                    // it is.
                    downloader.Listener = new OntaskCompleted() {
                        @Override
                        public void SyntaskResult(String result) {
                            if (!"true".equals(result)) {
                                return;
                            }
                            // The header colours are read from the appData loaded in onCreate when
                            // the download finishes.
                            JSONObject appData = StaticData.jsonObject.optJSONObject("appData");
                            startActivity(new Intent(HomeActivity.this, PDFViewActivity.class).putExtra("pdfUrls", path)
                                    .putExtra("pagetitle", pagetitle)
                                    .putExtra("headerBarBackgroundColor", appData.optString("headerBarBackgroundColor"))
                                    .putExtra("headerBarTextColor", appData.optString("headerBarTextColor")));
                        }
                    };
                    // Starts the download with the URL and the target path; the listener above
                    // receives the outcome.
                    downloader.execute(url, path);
                }
            });
        }

        @JavascriptInterface
        public void payWithPayU(String amount, String orderid, String appId, String firstName, String lastName,
                                String email, String mobile, String key, String salt, String baseUrl,
                                String pageType, String pageTitle) {
            // The baseUrl parameter hides the static field of the same name, so this extra carries
            // the page's value, not appData's.
            open(new Intent(HomeActivity.this, AppypiePayUActivity.class).putExtra("amount", amount)
                    .putExtra("orderid", orderid).putExtra("appId", appId).putExtra("firstName", firstName)
                    .putExtra("lastName", lastName).putExtra("email", email).putExtra("mobile", mobile)
                    .putExtra("key", key).putExtra("salt", salt).putExtra("baseUrl", baseUrl)
                    .putExtra("pageType", pageType).putExtra("pageTitle", pageTitle));
        }

        @JavascriptInterface
        public void payWithPayFast(String htmldata, String bashUrl, String pageTitle) {
            // The extra key bashUrl is spelled as the receiving screen expects it.
            open(new Intent(HomeActivity.this, PayFastActivity.class).putExtra("htmldata", htmldata)
                    .putExtra("bashUrl", bashUrl).putExtra("pageTitle", pageTitle));
        }

        @JavascriptInterface
        public void startGeofences(String json) {
            // Saved before the permission check, so the fences are stored even when the service
            // start waits for the grant.
            PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit()
                    .putString("geofenceVal", json).commit();
            if (permissionManager.isPermissionGranted(LOCATION)) {
                startGeofenceService();
            } else {
                geofencesPending = true;
                permissionManager.startFunction(LOCATION, PERMISSIONS_REQUEST_ACTION);
            }
        }

        @JavascriptInterface
        public void setCountDownNotification(String whenMillis, String text) {
            Intent intent = new Intent(HomeActivity.this, CountDownReciever.class)
                    .putExtra("textNotifyBefore", text).putExtra("APPNAME", staticAppName);
            // parseDouble also accepts a JavaScript number written as "1.7E12" or with a fraction;
            // the cast drops the fraction, and a non-numeric string throws before any alarm is
            // set.
            long when = (long) Double.parseDouble(whenMillis);
            // The request code is the low 32 bits of the time: 1700000000000 becomes -807049216. A
            // second reminder for the same time matches this PendingIntent, so FLAG_UPDATE_CURRENT
            // gives it the newer text and set replaces the earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, (int) when, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); // each reminder its own
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device; on newer
            // Android set may deliver somewhat late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        }

        @JavascriptInterface
        public void share(String network, String text, String url, String imagePath) {
            // Null and empty paths both count as no image.
            boolean hasImage = imagePath != null && imagePath.length() > 0;
            if (network.equalsIgnoreCase("facebook")) {
                FacebookShare.isAvailability(HomeActivity.this); // katana, else lite
                if (hasImage) {
                    new FacebookShare(HomeActivity.this).ShareImage(text, imagePath);
                } else {
                    new FacebookShare(HomeActivity.this).Share(text + " " + url);
                }
            } else if (network.equalsIgnoreCase("instagram")) {
                // Instagram is always sent as an image share, even when no image path was given.
                new InstagramShare(HomeActivity.this).ShareImage(text, imagePath);
            } else if (network.equalsIgnoreCase("googleplus")) {
                new GooglePlusShare(HomeActivity.this).ShareLink(text, url);
            } else if (network.equalsIgnoreCase("linkedin")) {
                new LinkedInShare(HomeActivity.this).SharePost(staticAppName, text, url, imagePath);
            } else if (network.equalsIgnoreCase("twitter")) {
                TwitterShare twitterShare = new TwitterShare(HomeActivity.this);
                // Twitter prefers the image, then the link, then plain text; a network name
                // matching none of the branches does nothing.
                twitterShare.Config();
                if (hasImage) {
                    twitterShare.ShareImage(text, imagePath);
                } else if (url != null && url.length() > 0) {
                    twitterShare.ShareLink(text, url);
                } else {
                    twitterShare.ShareText(text);
                }
            }
        }

        @JavascriptInterface
        public void requestPermission(String permissions, final String successCallback) {
            // Names are split on commas as given, so a space after a comma stays part of the next
            // name; the fields are set before posting so the grant handler sees this request.
            jsPermissions = permissions.split(",");
            jsCallback = successCallback;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionManager.requestPermission(jsPermissions, PERMISSIONS_JS_REQUEST, successCallback);
                }
            });
        }

        @JavascriptInterface
        public void showInterstitialAd() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (admob != null) {
                        admob.ShowInterstitialAdmob();
                    } else { // house ads, if the app has them
                        new Appyjump(HomeActivity.this, AdvtStatus, "Interstitial", null).Serve();
                    }
                }
            });
        }
    }
}
