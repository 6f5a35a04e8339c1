package com.brivenia.appypie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.brivenia.appypie.customView.NotificationForeground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity open(String extraValues) throws Exception {
        return HomeActivityTest.startApp(new Intent().putExtra("frompushnotification", "true")
                .putExtra("extraValues", extraValues).putExtra("message", "Sale today"));
    }

    private static String page() {
        return shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl();
    }

    @Test
    public void notificationIsRoutedOnceTheHomePageHasLoaded() throws Exception {
        SplashActivity splash = open("noPageid");
        assertEquals("javascript:Appyscript.notificationPage()", page());
        Intent shown = shadowOf(splash).getNextStartedActivity();
        assertEquals(NotificationForeground.class.getName(), shown.getComponent().getClassName());
        assertEquals("Sale today", shown.getStringExtra("Message"));

        open("congratulate");
        assertEquals("javascript:Appyscript.datingnotification(0);", page());
        open("radio");
        assertEquals("javascript:internallink('radio');", page());
        open("https://example.com/");
        assertTrue(page(), page().startsWith("javascript:AppyPieNative.openWebView('https\\u003a\\u002f\\u002fexample"));
        // a "GeofenceMsg@@==@@..." one: GeofenceServiceTest
    }

    @Test
    public void splashShowsThePlanAndStaysPortrait() throws Exception {
        SplashActivity splash = HomeActivityTest.startApp(new Intent());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.brandIconImageView).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());

        Intent platinum = new Intent(splash.getIntent()).putExtra("plan", "Platinum");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, platinum).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.brandIconImageView).getVisibility());
        controller.destroy(); // its timer would otherwise take the next home page's signal
    }

    @Test
    public void splashClosesWithoutPlanNotifOrTarget() throws Exception {
        SplashActivity bare = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        SplashActivity.timer_count = 2; // the home page has loaded
        for (int i = 0; i < 100 && !bare.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(bare.isFinishing());
        assertTrue(open(null).isFinishing()); // a notification with no extraValues
    }
}
