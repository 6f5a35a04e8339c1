package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        Intent splashIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup();
        shadowOf(HomeActivity.cordovaWebView).getWebViewClient()
                .onPageFinished(HomeActivity.cordovaWebView, "file:///android_asset/www/index.html");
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
}
