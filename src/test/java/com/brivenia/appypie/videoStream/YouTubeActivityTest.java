/*
 * Tests YouTubeActivity opened through the home page's bridge. The checks cover how the playlist
 * JSON becomes list items, the title and date of the current video, the header colour and font
 * taken from appData, and that the font is downloaded only once. Further cases check the retry
 * after a failed initialization, the dialog shown without a video id, and colour parsing. open()
 * makes the bridge call, builds the activity from started(), and idles the main looper so posted
 * work has run before the checks.
 */
package com.brivenia.appypie.videoStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.brivenia.appypie.WebsiteViewActivityTest.bridge;
import static com.brivenia.appypie.WebsiteViewActivityTest.started;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.StaticData;
import com.brivenia.appypie.utils.VideoItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class YouTubeActivityTest {

    /**
     * Four items with three ways to find the video id. The first uses id.videoId, the second
     * snippet.resourceId.videoId, and the third only the /vi/v3/ path of its thumbnail. The fourth
     * has none, so the list is expected to hold three items.
     */
    static final String PLAYLIST = "{\"items\":["
            + "{\"id\":{\"videoId\":\"v1\"},\"snippet\":{\"title\":\"One\",\"description\":\"d1\",\"publishedAt\":\"2020-01-01\","
            + "\"thumbnails\":{\"medium\":{\"url\":\"http://127.0.0.1/vi/v1/mq.jpg\"}}}},"
            + "{\"snippet\":{\"title\":\"Two\",\"description\":\"d2\",\"publishedAt\":\"2020-02-02\","
            + "\"resourceId\":{\"videoId\":\"v2\"},\"thumbnails\":{\"default\":{\"url\":\"http://127.0.0.1/vi/x/d.jpg\"}}}},"
            + "{\"snippet\":{\"title\":\"Three\",\"description\":\"d3\",\"publishedAt\":\"2020-03-03\","
            + "\"thumbnails\":{\"default\":{\"url\":\"http://127.0.0.1/vi/v3/d.jpg\"}}}},"
            + "{\"snippet\":{\"title\":\"None\",\"description\":\"\",\"publishedAt\":\"\"}}]}";

    static YouTubeActivity open(HomeActivity.AppyPieNative bridge, String videoId, String json, String autoPlay) {
        bridge.openYouTube(videoId, json, "Videos", autoPlay);
        YouTubeActivity activity = Robolectric.buildActivity(YouTubeActivity.class, started()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static AdapterView<?> list(YouTubeActivity activity) {
        return activity.findViewById(R.id.hlv_videoList);
    }

    @Test
    public void openYouTubePlaysTheVideoListsThePlaylistAndTakesTheHeaderFromTheAppData() throws Exception {
        // Counts requests to the font server, to show that a font already saved is not fetched
        // again.
        AtomicInteger fontHits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fonts/", ex -> {
            fontHits.incrementAndGet();
            // Four-byte body; the saved file's length of 4 later shows it was written whole.
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write(new byte[] {0, 1, 0, 0});
            ex.close();
        });
        server.start();
        try {
            HomeActivity.AppyPieNative bridge = bridge();
            JSONObject appData = StaticData.jsonObject.getJSONObject("appData");
            // "#abc" is expected back as #aabbcc on the toolbar, and Lato is to be fetched from
            // fontUrl.
            appData.put("headerBarBackgroundColor", "#abc").put("headerBarFont", "Lato")
                    .put("fontUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/fonts/")
                    .put("fontList", "[\"Roboto.ttf\",\"Lato.ttf\"]");
            YouTubeActivity activity = open(bridge, "v2", PLAYLIST, "0");

            assertEquals(3, list(activity).getCount());
            TextView title = activity.findViewById(R.id.tv_videoTitle);
            assertEquals("Two", title.getText().toString());
            assertEquals(View.VISIBLE, title.getVisibility());
            assertEquals("2020-02-02", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
            // The player is read by reflection; currentVideoId shows which video is cued, and
            // playing stays false because autoplay is "0".
            Object player = ReflectionHelpers.getField(activity, "player");
            assertEquals("v2", ReflectionHelpers.getField(player, "currentVideoId"));
            assertFalse(ReflectionHelpers.getField(player, "playing"));
            assertEquals(Color.parseColor("#aabbcc"),
                    ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());

            // Tapping the first item cues v1 and shows its title and date.
            list(activity).performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("v1", ReflectionHelpers.getField(player, "currentVideoId"));
            assertEquals("One", title.getText().toString());
            assertEquals("2020-01-01", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());

            File font = new File(Environment.getExternalStorageDirectory(), "Fonts/Lato.ttf");
            // Waits up to about 5 s (250 x 20 ms) for the background download to write the file.
            for (int i = 0; i < 250 && font.length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(4, font.length());
            int hits = fontHits.get();
            // Opening again once the font is saved must not request it again.
            open(bridge, "v1", PLAYLIST, "1");
            assertEquals(hits, fontHits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedInitializationShowsTheRecoveryDialogAndRetriesAtOnceOnlyOnce() {
        YouTubeActivity activity = open(bridge(), "v1", PLAYLIST, "1");
        Object player = ReflectionHelpers.getField(activity, "player");
        int loads = ReflectionHelpers.getField(player, "loadGeneration");
        for (int i = 0; i < 2; i++) { // the failure, then the retry's failure
            activity.onInitializationFailure((YouTubePlayerView) activity.findViewById(R.id.youtube_view),
                    YouTubeInitializationResult.SERVICE_MISSING);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Two failures give only one extra load: the first failure retries at once, and the second
        // one only leaves the recovery dialog.
        assertEquals(loads + 1, (int) ReflectionHelpers.getField(player, "loadGeneration"));
        assertEquals("This app won't run without the YouTube app, which is missing from your device.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutAVideoIdItAsksToInstallYouTube() {
        // With an empty id and empty JSON, the activity asks for the YouTube app to be installed.
        open(bridge(), "", "", "1");
        assertEquals("Please install Youtube app from play store.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void playlistItemsTakeTheirIdFromIdSnippetOrThumbnailAndItemsWithoutOneAreLeftOut() {
        YouTubeActivity activity = open(bridge(), "v3", PLAYLIST, "1");
        AdapterView<?> list = list(activity);
        String[] ids = {"v1", "v2", "v3"};
        // The second image keeps its "x" path, because that item's id came from resourceId and not
        // from the thumbnail.
        String[] images = {"http://127.0.0.1/vi/v1/mq.jpg", "http://127.0.0.1/vi/x/d.jpg", "http://127.0.0.1/vi/v3/d.jpg"};
        for (int i = 0; i < 3; i++) {
            VideoItem item = (VideoItem) list.getItemAtPosition(i);
            assertEquals(ids[i], item.getVidoeId());
            assertEquals(images[i], item.getImg());
        }
        // v3 was found through its thumbnail URL, and opening with it makes that item the current
        // video.
        assertEquals("Three", ((TextView) activity.findViewById(R.id.tv_videoTitle)).getText().toString());
    }

    @Test
    public void colourParsingExpandsShortHexAndReadsRgbAndRgba() {
        // Short hex is expanded digit by digit, and the alpha of rgba is dropped. A fully
        // transparent white gives #5468BC instead of white.
        assertEquals(Color.parseColor("#aabbcc"), YouTubeActivity.getObjColor("#abc"));
        assertEquals(Color.parseColor("#1e6fb8"), YouTubeActivity.getObjColor("#1e6fb8"));
        assertEquals(Color.rgb(1, 2, 3), YouTubeActivity.getObjColor("rgb(1,2,3)"));
        assertEquals(Color.rgb(4, 5, 6), YouTubeActivity.getObjColor("rgba(4, 5, 6, 0.5)"));
        assertEquals(Color.parseColor("#5468BC"), YouTubeActivity.getObjColor("rgba(255,255,255,0)"));
    }
}
