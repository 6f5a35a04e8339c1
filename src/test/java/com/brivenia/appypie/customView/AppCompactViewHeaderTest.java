/*
 * Checks that the header of a screen opened from the home page follows the appData JSON: colour,
 * title, font size, back icon and background image. Each screen is reached through the
 * AppyPieNative bridge's openWebView, and WebsiteViewActivity is then built from the intent
 * HomeActivity started. Cases change StaticData's appData in place before opening a screen, so the
 * values take effect on the next screen built. The image case points the header URLs at a local
 * HTTP server and records which path is requested for each orientation and blur setting.
 */
package com.brivenia.appypie.customView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.WebsiteViewActivity;
import com.brivenia.appypie.utils.AppHeaderBG;
import com.brivenia.appypie.utils.StaticData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCompactViewHeaderTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first started activity after setup is the splash; taking it off the queue lets
        // openScreen read the web screen's intent next.
        shadowOf(home).getNextStartedActivity(); // the splash
    }

    /** The home page opens a web page screen. */
    private AppCompactView openScreen() {
        ((HomeActivity.AppyPieNative) shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative"))
                .openWebView("https://example.com/", "Website", "Off", "true");
        // The screen start is posted, so the main looper must run before the started intent can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(WebsiteViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static JSONObject appData() throws Exception {
        // Returns the live object held by StaticData, so a put here changes what the next screen
        // reads.
        return StaticData.jsonObject.getJSONObject("appData");
    }

    @Test
    public void everyScreenHeaderFollowsTheAppData() {
        AppCompactView screen = openScreen();
        View toolbar = screen.findViewById(R.id.toolbar);
        assertEquals(Color.parseColor("#1e6fb8"), ((ColorDrawable) toolbar.getBackground()).getColor());
        TextView title = screen.findViewById(R.id.text_Tittle);
        assertEquals("Website", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(20f, title.getTextSize(), 0.01);
        ImageView back = screen.findViewById(R.id.icon1_button);
        assertEquals(R.drawable.ic_arrow_left_white, shadowOf(back.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void headerFontSizesByName() throws Exception {
        // The sizes in sp are read back as pixels; they match here because the test density scales
        // sp to pixels one to one. The unknown name "huge" gets the same 20 as "mediumHeaderBar".
        Object[][] cases = {{"largeHeaderBar", 26f}, {"xlargeHeaderBar", 31f}, {"smallHeaderBar", 18f},
                {"mediumHeaderBar", 20f}, {"huge", 20f}};
        for (Object[] c : cases) {
            appData().put("headerBarSize", c[0]);
            TextView title = openScreen().findViewById(R.id.text_Tittle);
            assertEquals((String) c[0], (float) c[1], title.getTextSize(), 0.01);
        }
    }

    @Test
    public void headerImageFollowsOrientationAndBlur() throws Exception {
        final List<String> fetched = new CopyOnWriteArrayList<>();
        // Port 0 asks the OS for a free port. Every request answers 404 with no body, so only the
        // requested path matters, not any image.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            appData().put("headerBarType", "image")
                    .put("nav_header_image_name", base + "static.png").put("nav_header_image_name_blur", base + "bstatic.png")
                    .put("customHeaderImage", new JSONObject().put("header_320_44", base + "h320.png"))
                    .put("customHeaderImageBlur", new JSONObject().put("header_320_44", base + "b320.png"));
            // 470 x 320 in landscape: the wide image is the landscape one
            String[][] cases = {{"land", "1", "/b320.png"}, {"port", "1", "/b320.png"}, {"port", "0", "/h320.png"}};
            for (String[] c : cases) {
                RuntimeEnvironment.setQualifiers(c[0]);
                appData().put("innerNavbarBlurImage", Integer.parseInt(c[1]));
                // Called again after each setQualifiers, since the orientation changes between
                // cases.
                new AppHeaderBG(home).getScreenResolution(home);
                openScreen();
                // The image is fetched off the main thread, so this polls up to 250 × 20 ms = 5 s,
                // idling the main looper each pass, until a request arrives.
                for (int i = 0; i < 250 && fetched.isEmpty(); i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                // The first request is checked, and the list is cleared so the next case starts
                // empty.
                assertEquals(c[0] + c[1], c[2], fetched.get(0));
                fetched.clear();
            }
        } finally {
            // Stopped in finally so a failed case does not leave the server running.
            server.stop(0);
        }
    }
}
