/*
 * Tests the gallery opened by the bridge's openGallery. Comma-separated image addresses, a start
 * index, texts split on "--------" and comma-separated like and comment counts are shown page by
 * page in a ViewPager. The options dialog's save action downloads the current image to external
 * storage, first asking for storage permission, and reports by toast; its share action sends the
 * current address in a chooser. A local server answers .png paths with three bytes and anything
 * else with 404, so one image saves and another fails.
 */
package com.brivenia.appypie.imageviewer;

import static org.junit.Assert.assertEquals;
import static com.brivenia.appypie.WebsiteViewActivityTest.bridge;
import static com.brivenia.appypie.WebsiteViewActivityTest.started;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    @Test
    public void openGalleryPagesTheImagesWithTheirTextsAndSavesAndSharesTheCurrentOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/", ex -> {
            // Only paths ending in ".png" are found; "c.gone" gets a 404 with length −1, meaning
            // no body.
            boolean found = ex.getRequestURI().getPath().endsWith(".png");
            ex.sendResponseHeaders(found ? 200 : 404, found ? 3 : -1);
            if (found) {
                ex.getResponseBody().write(new byte[] {1, 2, 3});
            }
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/";
            // The start index "1" opens on the second image; the counts "0,1,5" and "1,0,2" read
            // in step with the texts, and the third text is a single space.
            bridge().openGallery(base + "a.png," + base + "b.png," + base + "c.gone", "1", "Pics", "On",
                    "first--------second-------- ", "0,1,5", "1,0,2");
            ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, started()).setup().get();
            // Idling lets the pager lay out its page views.
            shadowOf(Looper.getMainLooper()).idle();

            ViewPager pager = activity.findViewById(R.id.pager);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            // With page 1 current, the pager's default one-page offscreen limit keeps all three
            // pages laid out; the TreeSet sorts them so child order does not matter.
            java.util.Set<String> pages = new java.util.TreeSet<>();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                TextView text = page.findViewById(R.id.pictext);
                pages.add(((TextView) page.findViewById(R.id.picTextlikeView)).getText() + "|"
                        + ((TextView) page.findViewById(R.id.picTextcommentsView)).getText() + "|"
                        + (text.getVisibility() == View.VISIBLE ? text.getText() : "-"));
            }
            // Zero shows the bare word, one the singular and more the plural; a blank text hides
            // its view, shown here as "-".
            assertEquals("[1 Like|Comment|second, 5 Likes|2 Comments|-, Like|1 Comment|first]", pages.toString());

            // Page 1 is b.png, saved with its three bytes under the app's folder in external
            // storage.
            assertEquals("Image Saved ", save(activity));
            assertEquals(3, new File(Environment.getExternalStorageDirectory(), "Brivenia/Image/b.png").length());
            pager.setCurrentItem(2);
            // Page 2 is c.gone, whose 404 gives the failure toast.
            assertEquals("Image saving failed ", save(activity));

            activity.findViewById(R.id.btn2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.shareButtonExample).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // Share sends the current address, even though that image could not be downloaded.
            assertEquals(base + "c.gone", share.getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Clears old toasts, opens the options dialog and taps save. On the first call permission is
     * missing, so the request code the activity uses is checked and the grant delivered; it then
     * waits up to 5 s for a toast.
     */
    private static String save(ImageGalleryActivity activity) throws InterruptedException {
        ShadowToast.reset();
        activity.findViewById(R.id.btn2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButtonExample).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (activity.checkSelfPermission(storage[1]) != PackageManager.PERMISSION_GRANTED) {
            assertEquals(1410, shadowOf(activity).getLastRequestedPermission().requestCode);
            shadowOf(activity).grantPermissions(storage);
            activity.onRequestPermissionsResult(1410, storage,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
