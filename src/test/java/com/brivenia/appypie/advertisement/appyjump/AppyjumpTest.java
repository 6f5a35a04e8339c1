/*
 * Runs the house-ad flow end to end against a local HttpServer. Path /ad returns the answer field
 * as XML, every other path returns the fixed PNG bytes, and each request URI is logged in hits.
 * Each test sets answer and triggers an ad from a screen, the home bridge or Appyjump directly. It
 * then waits for the AppyjumpRequester thread, idles the main looper, and checks the views, the
 * started intents and the static status fields in HomeActivity and AppyjumpRequester. Setup points
 * the app data's appyjumpServerUrl at this server after HomeActivity is built, so later ad
 * requests reach it.
 */
package com.brivenia.appypie.advertisement.appyjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.imageviewer.ImageGalleryActivity;
import com.brivenia.appypie.utils.StaticData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** House ads: the ad server's answer shown as a banner, an interstitial (AdsActivity) or a video (Video). */
@RunWith(RobolectricTestRunner.class)
public class AppyjumpTest {

    /**
     * Bytes served for every path other than /ad, so image ads and gallery pictures get a body to
     * load.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    HttpServer server;
    String url;
    /**
     * volatile because the server's handler thread reads it while the test thread assigns it
     * between requests.
     */
    volatile String answer;
    /**
     * Copy-on-write, so the handler thread can append while the test thread streams over the list.
     */
    final List<String> hits = new CopyOnWriteArrayList<>();
    HomeActivity home;

    @Before
    public void startServerAndApp() throws Exception {
        // Port 0 picks a free port, and the real one is read back into url after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            // Routing looks only at the path, so /ad with any query string gets the answer.
            byte[] body = exchange.getRequestURI().getPath().equals("/ad") ? answer.getBytes(StandardCharsets.ISO_8859_1) : PNG;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Consumes the splash intent, so later getNextStartedActivity calls on home see only ad
        // and gallery intents.
        shadowOf(home).getNextStartedActivity(); // the splash
        // The server URL is written into the already loaded app data, so only requests made after
        // setup go to this server.
        StaticData.jsonObject.getJSONObject("appData").put("appyjumpServerUrl", url + "/ad");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The ad server's example answer of that kind (stubs/server/ads), its URLs on the test's server. */
    String example(String kind) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/ads/" + kind + ".xml")), StandardCharsets.ISO_8859_1)
                .replace("${server}", url);
    }

    /** Waits for the ad server's answer and lets it reach the screen. */
    static void awaitAd() throws InterruptedException {
        // Joins every live thread named AppyjumpRequester for up to 20 seconds each, then idles so
        // the UI work it posted runs. If no such thread is alive, it only idles.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AppyjumpRequester")) {
                thread.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void awaitHit(List<String> hits, String path) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 seconds in all, idling the looper between tries,
        // because beacon and image fetches happen off the test thread. On failure the message
        // lists every hit.
        for (int i = 0; i < 200 && hits.stream().noneMatch(h -> h.startsWith(path)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(path + " in " + hits, hits.stream().anyMatch(h -> h.startsWith(path)));
    }

    /** Opens the image gallery from the home page's bridge, an AppCompactView screen that serves a banner. */
    ImageGalleryActivity openGallery() throws Exception {
        HomeActivity.AppyPieNative bridge = (HomeActivity.AppyPieNative) shadowOf(HomeActivity.cordovaWebView)
                .getJavascriptInterface("AppyPieNative");
        // Opens a gallery with one picture served by this test server.
        bridge.openGallery(url + "/1.png", "0", "Gallery", "On", "", "", "");
        Intent gallery = shadowOf(home).getNextStartedActivity();
        // The gallery is built from the intent the bridge started. Its banner request runs on the
        // requester thread, hence awaitAd.
        ImageGalleryActivity screen = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup().get();
        awaitAd();
        return screen;
    }

    @Test
    public void houseBannerShowsTheServersBannerOrImageAtTheBottomOfTheScreen() throws Exception {
        answer = example("banner");
        ImageGalleryActivity screen = openGallery();
        // The banner request carries type=banner followed by an o parameter.
        assertTrue(hits.toString(), hits.stream().anyMatch(h -> h.startsWith("/ad?type=banner&o=")));
        View bottom = screen.findViewById(R.id.bottom_space);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        WebView banner = (WebView) ((ViewGroup) bottom.findViewById(R.id.appyjumpAdView)).getChildAt(0);
        assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("House ad: stand-in banner")); // read as is, "#" and all
        assertEquals(Ads_req_type.APPYJUMPVISIBLE, HomeActivity.AdvtStatus);
        assertTrue(AppyjumpRequester.isAppyAdsVisible);
        // A down touch and then an up touch on the banner start a view intent for the answer's
        // click URL.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(url + "/appyjump/click", shadowOf(screen).getNextStartedActivity().getDataString());

        // Closing hides the bottom bar and resets both status fields. They are static, so later
        // ads in the same process see the reset.
        bottom.findViewById(R.id.closeAds).performClick();
        assertEquals(View.GONE, bottom.getVisibility());
        assertFalse(AppyjumpRequester.isAppyAdsVisible);
        assertEquals(Ads_req_type.APPYJUMP, HomeActivity.AdvtStatus);

        answer = example("imageAd");
        // A fresh gallery with an image answer shows an ImageView, whose picture is then fetched
        // from this server.
        bottom = openGallery().findViewById(R.id.bottom_space);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertTrue(((ViewGroup) bottom.findViewById(R.id.appyjumpAdView)).getChildAt(0) instanceof ImageView);
        awaitHit(hits, "/appyjump/banner.png");
        assertEquals(Ads_req_type.APPYJUMPVISIBLE, HomeActivity.AdvtStatus);
    }

    @Test
    public void noAdAnErrorOrNoServerShowsNoBannerAndTheScreenStillWorks() throws Exception {
        // The flag is static and may still be true from another test, so it is cleared before
        // checking that it stays false.
        AppyjumpRequester.isAppyAdsVisible = false;
        // The three answers are no ad, an error answer, and null. For null the server is stopped,
        // so the request fails to connect and the handler never reads answer.
        String[] answers = {"<ad type=\"noAd\"/>", "<ad><error>no ad type asked for</error></ad>", null};
        for (String each : answers) {
            answer = each;
            if (each == null) {
                server.stop(0);
            }
            ImageGalleryActivity screen = openGallery();
            assertEquals(View.GONE, screen.findViewById(R.id.bottom_space).getVisibility());
            assertEquals(Ads_req_type.APPYJUMP, HomeActivity.AdvtStatus);
            assertFalse(AppyjumpRequester.isAppyAdsVisible);
            assertFalse(screen.isFinishing());
            // The gallery still shows its single page however the ad request ended.
            assertEquals(1, screen.<android.support.v4.view.ViewPager>findViewById(R.id.pager).getAdapter().getCount());
        }
    }

    @Test
    public void houseInterstitialOpensAdsActivityWhichShowsTheAdAndOpensItsClickUrlOnATap() throws Exception {
        HomeActivity.AppyPieNative bridge = (HomeActivity.AppyPieNative) shadowOf(HomeActivity.cordovaWebView)
                .getJavascriptInterface("AppyPieNative");
        answer = example("imageAd"); // an image answer: nothing to show full screen
        bridge.showInterstitialAd();
        awaitAd();
        assertNull(shadowOf(home).getNextStartedActivity());
        answer = example("interstitial");
        bridge.showInterstitialAd();
        awaitAd();
        // The second logged request is the interstitial ad request.
        assertTrue(hits.get(1), hits.get(1).startsWith("/ad?type=interstitial&"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The answer's fields travel to AdsActivity as the string extras typeReq, beacons,
        // clickurl and Orientation.
        assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Interstitial", intent.getStringExtra("typeReq"));
        assertEquals(url + "/appyjump/beacon", intent.getStringExtra("beacons"));
        assertEquals(url + "/appyjump/click", intent.getStringExtra("clickurl"));
        assertEquals("PORTRAIT", intent.getStringExtra("Orientation"));

        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        // The "PORTRAIT" extra becomes the activity's requested orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ads.getRequestedOrientation());
        WebView ad = (WebView) ((ViewGroup) ads.findViewById(R.id.appyjumpAdView)).getChildAt(0);
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("House ad: stand-in interstitial"));
        // The interstitial's 300 by 480 size is in dp and converted to pixels with rounding. At
        // density 1.0 that gives 300 by 480. At 1.5, (int)(450 + 0.5) and (int)(720 + 0.5) give
        // 450 by 720.
        float density = ads.getResources().getDisplayMetrics().density;
        assertEquals((int) (300 * density + 0.5f), ad.getLayoutParams().width);
        assertEquals((int) (480 * density + 0.5f), ad.getLayoutParams().height);
        // Showing the ad requests its beacon URL from this server.
        awaitHit(hits, "/appyjump/beacon");

        // For the interstitial a single ACTION_DOWN already opens the click URL and finishes the
        // activity.
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(url + "/appyjump/click", shadowOf(ads).getNextStartedActivity().getDataString());
        assertTrue(ads.isFinishing());

        // A second instance built from the same intent checks the close-button path separately
        // from the tap path.
        ads = Robolectric.buildActivity(AdsActivity.class, intent).setup().get();
        ads.findViewById(R.id.closefakeAds).performClick();
        assertTrue(ads.isFinishing());
        assertFalse(AppyjumpRequester.isAppyAdsVisible);
    }

    @Test
    public void houseVideoPlaysInVideoAndItsCloseButtonShowsOnceItIsPrepared() throws Exception {
        answer = example("vast");
        // Serves a video ad directly, without a screen or the bridge, and the vast answer leads to
        // a Video intent.
        new Appyjump(home, HomeActivity.AdvtStatus, "Video", null).Serve();
        awaitAd();
        assertTrue(hits.get(0), hits.get(0).startsWith("/ad?type=vast&"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Video.class.getName(), intent.getComponent().getClassName());
        assertEquals(url + "/appyjump/video.mp4", intent.getStringExtra("videoURL"));
        assertEquals(url + "/appyjump/click", intent.getStringExtra("clickURL"));

        Video video = Robolectric.buildActivity(Video.class, intent).setup().get();
        VideoView player = video.findViewById(R.id.videoView);
        View close = video.findViewById(R.id.closeAds);
        assertEquals(url + "/appyjump/video.mp4", shadowOf(player).getVideoURIString());
        // The close button starts invisible. The player's prepared listener, invoked by hand here
        // with a null player, is what shows it.
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(video.isFinishing());
    }
}
