/*
 * Robolectric tests of the app's start: HomeActivity launches SplashActivity, which should close
 * once the home page in the static cordovaWebView has loaded. A notification tap is then routed
 * into that same page. startApp and runSplash are shared helpers that other test classes call.
 * runSplash takes the splash intent that home started last and builds the splash from it. It can
 * report the page as loaded, then idles the main looper until the splash finishes or about five
 * seconds pass.
 */
package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivenia.appypie.customView.NotificationView;
import com.brivenia.appypie.utils.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Starts HomeActivity as the launcher does and lets the splash close once the home page has loaded. */
    public static SplashActivity startApp(Intent launch) throws InterruptedException {
        // setup() runs create, start and resume, so by the time runSplash looks, HomeActivity has
        // already started the splash.
        return runSplash(Robolectric.buildActivity(HomeActivity.class, launch).setup().get(), true);
    }

    /** Runs the splash that home started last until it closes; pageLoads: the home page finishes loading now. */
    static SplashActivity runSplash(HomeActivity home, boolean pageLoads) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // the assert fails if home started something else first.
        Intent splashIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        if (pageLoads) {
            // Calling the client's onPageFinished for the index page directly is what lets the
            // splash see the home page as loaded.
            shadowOf(HomeActivity.cordovaWebView).getWebViewClient()
                    .onPageFinished(HomeActivity.cordovaWebView, "file:///android_asset/www/index.html");
        }
        // At most 100 rounds of 50 ms, about 5 s, idling the main looper each time so posted timer
        // work can run; a splash still open afterwards is returned as is and the caller's assert
        // fails.
        for (int i = 0; i < 100 && !splash.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return splash.get();
    }

    @Test
    public void launcherStartsTheHomePageAndTheSplashClosesWhenItHasLoaded() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = startApp(launch);

        assertNotNull(StaticData.jsonObject.getJSONObject("appData"));
        assertEquals("file:///android_asset/www/index.html", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertNotNull(shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative"));
        assertEquals("Gold", splash.getIntent().getStringExtra("plan"));
        assertEquals("false", splash.getIntent().getStringExtra("notif"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void notificationTappedWhileTheHomePageShowsIsRouted() throws Exception {
        // Home is built without an intent here, so its page loads before any notification exists.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        runSplash(home.get(), true);
        // Constructing the NotificationView posts a notification, which is then read back from the
        // manager as its first entry.
        new NotificationView(home.get(), "default", "noUrl", "radio", "noImage", "Now on air");
        NotificationManager manager = (NotificationManager) home.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivers the notification's content intent to the HomeActivity that is already open, as
        // a tap on it would.
        home.newIntent(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
        // The page loaded during the first splash, so this second splash must close without
        // another onPageFinished.
        assertTrue(runSplash(home.get(), false).isFinishing()); // no second page load
        assertEquals("javascript:internallink('radio');", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
    }
}
