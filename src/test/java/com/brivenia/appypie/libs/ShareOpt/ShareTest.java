/*
 * Checks the page bridge's share entry point, which picks a target app by network name and starts
 * a send intent aimed at it, or logs and starts nothing when the app or the image file is missing.
 * Each test builds HomeActivity and takes the bridge it registers, and installing packages on the
 * shadow package manager decides which targets exist. The "linkedin" path starts no activity and
 * makes an HTTPS request instead, which the test catches with a one-shot local proxy socket.
 */
package com.brivenia.appypie.libs.ShareOpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.brivenia.appypie.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private HomeActivity home;
    private HomeActivity.AppyPieNative bridge;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity starts a splash on creation; taking it here means share() sees only intents
        // the share started.
        shadowOf(home).getNextStartedActivity(); // the splash
        bridge = (HomeActivity.AppyPieNative) shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
    }

    private Intent share(String network, String text, String url, String imagePath) {
        bridge.share(network, text, url, imagePath);
        // Null when nothing was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(home.getPackageManager()).installPackage(info);
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private static String image() throws IOException {
        // A real file so that the file-existence check passes.
        File file = File.createTempFile("share", ".png");
        file.deleteOnExit();
        return file.getPath();
    }

    @Test
    public void eachNetworkBuildsItsShare() throws Exception {
        // With only the lite package installed, the facebook share targets it and joins text and
        // link with a space as plain text.
        install("com.facebook.lite");
        Intent facebook = share("facebook", "Hello", "https://example.com/deal", "");
        assertEquals("com.facebook.lite", facebook.getPackage());
        assertEquals("Hello https://example.com/deal", facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", facebook.getType());
        // Once the main package is installed too, it is chosen, and the image path goes in
        // EXTRA_STREAM as a file Uri.
        install("com.facebook.katana");
        String image = image();
        facebook = share("facebook", "Hello", "", image);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(Uri.fromFile(new File(image)), facebook.getParcelableExtra(Intent.EXTRA_STREAM));

        install("com.instagram.android");
        // Instagram checks only for its app (no media store here)
        Intent instagram = share("instagram", "Hello", "", "/no/such/image.png");
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("image/jpeg", instagram.getType());

        // googleplus joins text and link with a newline and needs no installed package here.
        Intent plus = share("googleplus", "Hello", "https://example.com/deal", "");
        assertEquals("Hello\nhttps://example.com/deal", plus.getStringExtra(Intent.EXTRA_TEXT));

        // twitter passes the path through Uri.parse rather than Uri.fromFile.
        Intent tweet = share("twitter", "Hello", "", image);
        assertEquals("Hello", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse(image), tweet.getParcelableExtra(Intent.EXTRA_STREAM));

        // LinkedIn signs in, then posts: a proxy on 127.0.0.1 stands in for the network
        final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // A one-element array lets the thread hand back the first request line.
        final String[] request = new String[1];
        Thread answer = new Thread(() -> {
            try (Socket client = proxy.accept()) {
                request[0] = new Scanner(client.getInputStream()).nextLine();
                // A 502 answer to the tunnel request makes the share fail and log an "err " entry.
                client.getOutputStream().write("HTTP/1.1 502 No\r\n\r\n".getBytes());
            } catch (IOException ignored) {
            }
        });
        answer.start();
        // These JVM-wide properties send HTTPS connections through the local socket; clearing them
        // in finally keeps them from reaching other tests.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            assertNull(share("linkedin", "Hello world", "https://example.com/deal", "https://example.com/deal.png"));
            assertTrue(logged("LinkedInShare", "titledg Brivenia")); // its JSON parses
            // Waits up to 250 × 20 ms = 5 s for the error log.
            for (int i = 0; i < 250 && !logged("LinkedInShare", "err "); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            proxy.close();
        }
        // The bounded join keeps the test from hanging when no connection ever arrives.
        answer.join(5000);
        // A CONNECT line proves the HTTPS request went through the proxy to the API host on port
        // 443.
        assertTrue(request[0], request[0].startsWith("CONNECT api.linkedin.com:443"));
    }

    @Test
    public void missingAppOrFileStartsNothing() throws Exception {
        // No packages are installed in this test, so both apps are missing.
        assertNull(share("facebook", "Hello", "", image()));
        assertNull(share("instagram", "Hello", "", image()));
        assertTrue(logged("FacebookShare", "Package not Found"));
        assertTrue(logged("InstagramShare", "Package not Found"));
        install("com.facebook.katana");
        // With the app installed but no file at the path, the log reads "File not Found".
        assertNull(share("facebook", "Hello", "", "/no/such/file.png"));
        assertTrue(logged("FacebookShare", "File not Found"));
    }
}
