/*
 * Tests that AppHeaderBG picks header, blurred header and background images from the app data to
 * fit the screen's pixel size and orientation. It also checks how ActionbarUtils handles colour
 * strings and image URLs for a bar. Further checks cover LocationData falling back to the network
 * fix when GPS has none, and FileDownloader keeping the file it downloaded.
 */
package com.brivenia.appypie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.brivenia.appypie.HomeActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHeaderBGTest {

    /**
     * Maps each key to prefix plus key, so an expected value names the key that was chosen;
     * images("blur_", "header_480_44") gives {"header_480_44":"blur_header_480_44"}.
     */
    private static JSONObject images(String prefix, String... keys) throws Exception {
        JSONObject images = new JSONObject();
        for (String key : keys) {
            images.put(key, prefix + key);
        }
        return images;
    }

    @Test
    public void headerAndBackgroundImagesFitTheScreenSizeAndOrientation() throws Exception {
        // The home page is set up before the app data is edited and before HomeActivity.share is
        // read in each case.
        Robolectric.buildActivity(HomeActivity.class).setup();
        String[] headers = {"header_480_44", "header_1242_132", "header_720_44", "header_1280_44"};
        StaticData.jsonObject.getJSONObject("appData").put("headerBarType", "image").put("innerNavbarBlurImage", 1)
                .put("customHeaderImage", images("", headers)).put("customHeaderImageBlur", images("blur_", headers))
                .put("nav_header_image_name", "static").put("nav_header_image_name_blur", "blur_static")
                .put("backgroundType", "custom_image").put("appBackground", new JSONArray().put("background"))
                .put("customBackgroundImage", images("", "bg_720_1280", "bg_1280_720"));
        // For example, 360x640 dp at xhdpi (2x) is 720x1280 px, which matches the bg_720_1280 and
        // bg_1280_720 pair. 640x360 dp at xxhdpi (3x) is 1920x1080 px, which has no custom
        // background, so appBackground's "background" is used. At 320x470 px no header size fits,
        // so the nav_header_image_name values are used.
        String[][] cases = {
                // screen; header port, land; blurred port, land; background port, land
                {"w360dp-h640dp-port-xhdpi", "header_480_44", "header_1280_44", "blur_header_480_44",
                        "blur_header_1280_44", "bg_720_1280", "bg_1280_720"},
                {"w640dp-h360dp-land-xxhdpi", "header_720_44", "header_1242_132", "blur_header_720_44",
                        "blur_header_1242_132", "background", "background"},
                {"w320dp-h470dp-port-mdpi", "static", "static", "blur_static", "blur_static",
                        "background", "background"}};
        Application app = RuntimeEnvironment.getApplication();
        for (String[] c : cases) {
            // Each case changes the configuration and builds a new AppHeaderBG, whose choice is
            // read back from the static strJsonBgHeader.
            RuntimeEnvironment.setQualifiers(c[0]);
            new AppHeaderBG(app).getScreenResolution(app);
            JSONObject chosen = new JSONObject(AppHeaderBG.strJsonBgHeader);
            String[] keys = {"headerPortImgURL", "headerLandImgURL", "headerPortImgURLBlur", "headerLandImgURLBlur",
                    "bgPortImgURL", "bgLandImgURL"};
            for (int i = 0; i < 6; i++) {
                assertEquals(c[0] + " " + keys[i], c[i + 1], chosen.getString(keys[i]));
            }
            assertEquals(c[4], HomeActivity.share.getHeaderLandImgURLBlur()); // as a landscape screen reads it
        }
    }

    @Test
    public void barColoursAndImagesTheLastKnownPlaceAndADownloadWithoutItsDialog() throws Exception {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View bar = new View(activity);
        // The alpha of rgba is dropped, so the bar gets the opaque rgb(4, 5, 6).
        ActionbarUtils.setActionAutoBackgroundColor(activity, "rgba(4, 5, 6, 0.5)", bar, null);
        assertEquals(Color.rgb(4, 5, 6), ((ColorDrawable) bar.getBackground()).getColor());
        ActionbarUtils.setActionAutoBackgroundColor(activity, "rgb(1, 2, 3)", bar, null);
        assertEquals(Color.rgb(1, 2, 3), ((ColorDrawable) bar.getBackground()).getColor());
        ImageView image = new ImageView(activity);
        image.setVisibility(View.GONE);
        // A URL is taken as an image for the bar, and the hidden ImageView is made visible.
        ActionbarUtils.setActionAutoBackgroundColor(activity, "https://127.0.0.1/bar.png", image, null);
        assertEquals(View.VISIBLE, image.getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted and both providers are enabled, but only the network provider
        // has a last known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        assertEquals(network, new LocationData(app).getLocation()); // GPS has no fix yet

        File from = File.createTempFile("from", ".pdf"), to = File.createTempFile("dest", ".pdf");
        Files.write(from.toPath(), new byte[] {1, 2, 3});
        FileDownloader download = new FileDownloader(activity, false);
        // get() waits for the background copy to finish; idling then runs its completion on the
        // main thread.
        download.execute(from.toURI().toString(), to.getPath()).get();
        shadowOf(Looper.getMainLooper()).idle();
        download.Destroy(); // once done it keeps the file
        assertTrue(to.exists());
    }
}
