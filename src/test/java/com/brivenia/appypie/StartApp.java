/*
 * Robolectric runner, under JUnit, that starts the app and reports what the home screen shows,
 * using HomeActivityTest.startApp for the launch and the splash. It prints the app name, the plan
 * from StaticData's appData, the ad status and the loaded page. It also lists each link of the
 * bundled index.html as the internallink call it maps to. NATIVE graphics mode lets the root view
 * draw real pixels into the saved PNG.
 */
package com.brivenia.appypie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivenia.appypie.utils.StaticData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (README: the start command): HomeActivity from its launcher intent,
 * the splash until the home page has loaded, then prints what the home screen shows and saves a
 * screenshot to target/home.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launcher intent is limited to this app's package, as a phone's launcher would send
        // it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = HomeActivityTest.startApp(launch);
        System.out.println("Splash closed: " + splash.isFinishing());
        System.out.println("App: " + HomeActivity.staticAppName + " (plan " +
                StaticData.jsonObject.getJSONObject("appData").optString("plan") + ", ads " + HomeActivity.AdvtStatus + ")");
        System.out.println("Home page: " + shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        InputStream page = RuntimeEnvironment.getApplication().getAssets().open("www/index.html");
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one token.
        String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        // Group 1 is the anchor's id and group 2 its text, for example <a id="radio">Radio</a>
        // prints [Radio] -> internallink('radio').
        Matcher links = Pattern.compile("<a id=\"(\\w+)\"[^>]*>([^<]+)</a>").matcher(html);
        while (links.find()) {
            System.out.println("  [" + links.group(2) + "] -> internallink('" + links.group(1) + "')");
        }

        View screen = HomeActivity.cordovaWebView.getRootView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        File shot = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(shot);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + shot.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
