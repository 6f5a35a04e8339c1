/*
 * Runs the app as an AdMob build by shadowing AssetManager, so that www/appData.json is rewritten
 * on open with adsType "admob" and banner and interstitial ids. The banner id comes from the
 * static banner field, which tests set before building HomeActivity; an empty id is tried too. The
 * tests check the gallery and home-screen banners, and the interstitial's load, show and reload
 * cycle. They reach these through HomeActivity's static cordovaWebView and Admob's static
 * readiness flag.
 */
package com.brivenia.appypie.advertisement.googleAdmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.imageviewer.ImageGalleryActivity;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** AdMob: the app data's adsType "admob" with banner and interstitial ids. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdmobTest.AdmobAppData.class)
public class AdmobTest {

    /** Hands the app its app data with adsType "admob" and AdMob ids, as an AdMob app is built. */
    @Implements(AssetManager.class)
    public static class AdmobAppData extends ShadowArscAssetManager14 {
        /**
         * The AssetManager instance being shadowed, used to reach its real open method.
         */
        @RealObject
        AssetManager assets;

        @Implementation
        protected InputStream open(String name, int mode) throws IOException {
            // Calls the real open through the reflector, so every other asset reads unchanged.
            InputStream in = reflector(Assets.class, assets).open(name, mode);
            if (!name.equals("www/appData.json")) {
                return in;
            }
            try {
                // The whole file is read, edited and re-serialised. The puts chain because
                // JSONObject.put returns the same object.
                JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                json.getJSONObject("appData").put("adsType", "admob").put("admobBannerId", banner)
                        .put("admobInterstitialId", "ca-app-pub-interstitial");
                return new ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (org.json.JSONException e) {
                // JSON errors are rethrown as IOException, the checked exception that open
                // declares.
                throw new IOException(e);
            }
        }
    }

    @ForType(AssetManager.class)
    interface Assets {
        @Direct
        InputStream open(String name, int mode);
    }

    /**
     * Read each time the app data is opened, so the value set before building HomeActivity becomes
     * that build's banner id.
     */
    static String banner = "ca-app-pub-banner";

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void admobBannerShowsOnceLoadedAndHidesOnCloseOrPauseOrFailure() throws Exception {
        // Reset because the field is static and the last build in this test sets it to empty.
        banner = "ca-app-pub-banner";
        ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = app.get();
        shadowOf(home).getNextStartedActivity(); // the splash
        assertEquals(Ads_req_type.ADMOB, HomeActivity.AdvtStatus);
        HomeActivity.AppyPieNative bridge = (HomeActivity.AppyPieNative) shadowOf(HomeActivity.cordovaWebView)
                .getJavascriptInterface("AppyPieNative");
        // A file URL needs no server. The idle below lets the banner's load callbacks run.
        bridge.openGallery("file:///1.png", "0", "Gallery", "On", "", "", "");
        Intent gallery = shadowOf(home).getNextStartedActivity();
        ImageGalleryActivity screen = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup().get();
        idle();
        View bottom = screen.findViewById(R.id.bottom_space);
        // The gallery's bottom bar holds an AdView and is visible once it has loaded.
        assertTrue(((ViewGroup) bottom.findViewById(R.id.appyjumpAdView)).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        bottom.findViewById(R.id.closeAds).performClick();
        assertEquals(View.GONE, bottom.getVisibility());

        // The home screen's own banner hides while the app is paused and shows again on resume.
        View homeBanner = ((ViewGroup) HomeActivity.cordovaWebView.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, homeBanner.getVisibility());
        app.pause();
        assertEquals(View.GONE, homeBanner.getVisibility());
        app.resume();
        assertEquals(View.VISIBLE, homeBanner.getVisibility());

        // An empty banner id leaves the home banner hidden. The new HomeActivity replaces the
        // static cordovaWebView, so its parent is looked up again.
        banner = "";
        Robolectric.buildActivity(HomeActivity.class).setup();
        homeBanner = ((ViewGroup) HomeActivity.cordovaWebView.getParent()).getChildAt(1);
        idle();
        assertEquals(View.GONE, homeBanner.getVisibility());
    }

    @Test
    public void admobInterstitialLoadsAtStartShowsFromTheBridgeAndReloadsAfterClosing() throws Exception {
        // Cleared first because the flag is static and may already be true from an earlier build.
        Admob.isInterestialReady = false;
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity.AppyPieNative bridge = (HomeActivity.AppyPieNative) shadowOf(HomeActivity.cordovaWebView)
                .getJavascriptInterface("AppyPieNative");
        idle();
        // Idling lets the interstitial requested at start report that it is ready.
        assertTrue(Admob.isInterestialReady);
        bridge.showInterstitialAd();
        // Runs main-looper tasks one at a time, at most ten, and stops as soon as the flag drops.
        // This way the reload queued on close has not yet run when the flag is checked.
        for (int i = 0; i < 10 && Admob.isInterestialReady; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // until the shown ad closes
        }
        assertFalse(Admob.isInterestialReady);
        // A full idle then lets that reload finish, making the interstitial ready again.
        idle();
        assertTrue(Admob.isInterestialReady);
    }
}
