/*
 * Covers the PDF viewer reached from the page bridge. openPdf downloads a file from a local server
 * and starts PDFViewActivity, which shows one pager page per PDF page under a top bar coloured
 * from the app data, with a back button that finishes it. A second test passes the header colours
 * directly as intent extras and checks each accepted notation on both the bar and the title, plus
 * the black fallback for fully transparent rgba.
 */
package com.brivenia.appypie.eReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brivenia.appypie.WebsiteViewActivityTest.bridge;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.StaticData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PDFViewActivityTest {

    /**
     * A hand-written PDF whose page tree lists three pages of the same small MediaBox, which gives
     * the page count asserted below.
     */
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R 5 0 R]/Count 3>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 100 100]>>endobj\n"
            + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 100 100]>>endobj\n"
            + "5 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 100 100]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes();

    @Test
    public void openPdfDownloadsTheFileAndShowsItsPagesUnderTheAppHeader() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/doc.pdf", ex -> {
            ex.sendResponseHeaders(200, PDF.length);
            ex.getResponseBody().write(PDF);
            ex.close();
        });
        server.start();
        try {
            HomeActivity.AppyPieNative bridge = bridge();
            // The colours are set in the shared app data before openPdf, so the viewer started
            // from it shows them; the half-alpha rgba is expected back opaque.
            StaticData.jsonObject.getJSONObject("appData").put("headerBarBackgroundColor", "rgba(10, 20, 30, 0.5)")
                    .put("headerBarTextColor", "#abc");
            // Clears earlier starts so the loop below can only pick up the viewer's intent.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            bridge.openPdf("http://127.0.0.1:" + server.getAddress().getPort() + "/doc.pdf", "Manual");
            Intent intent = null;
            // The download is asynchronous; this polls up to 250 × 20 ms = 5 s, idling the main
            // looper so the start can happen.
            for (int i = 0; i < 250 && intent == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(PDFViewActivity.class.getName(), intent.getComponent().getClassName());
            // The captured intent is replayed through a full activity lifecycle with buildActivity
            // and setup.
            PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();

            assertEquals(3, ((ViewPager) activity.findViewById(R.id.pdfViewPager)).getAdapter().getCount());
            TextView title = activity.findViewById(R.id.docNameText);
            assertEquals("Manual", title.getText().toString());
            // The short form "#abc" expands to #aabbcc for the title text.
            assertEquals(Color.parseColor("#aabbcc"), title.getCurrentTextColor());
            assertEquals(Color.rgb(10, 20, 30),
                    ((ColorDrawable) activity.findViewById(R.id.topBar).getBackground()).getColor());
            // The back control finishes the viewer rather than starting anything.
            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void headerColoursReadShortAndLongHexRgbAndRgba() {
        String[] colours = {"#abc", "#1e6fb8", "rgb(1, 2, 3)", "rgba(4,5,6,0.5)"};
        int[] expected = {Color.parseColor("#aabbcc"), Color.parseColor("#1e6fb8"), Color.rgb(1, 2, 3), Color.rgb(4, 5, 6)};
        for (int i = 0; i < colours.length; i++) {
            // "none.pdf" is never served, so only the header is checked; the same colour string is
            // used for both background and text.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFViewActivity.class).putExtra("pdfUrls", "none.pdf")
                    .putExtra("headerBarBackgroundColor", colours[i]).putExtra("headerBarTextColor", colours[i]);
            PDFViewActivity activity = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
            assertEquals(expected[i], ((ColorDrawable) activity.findViewById(R.id.topBar).getBackground()).getColor());
            assertEquals(expected[i], ((TextView) activity.findViewById(R.id.docNameText)).getCurrentTextColor());
        }
        // Fully transparent white is drawn as black, the same rule as the parser in
        // AppCompactView.
        assertEquals(Color.BLACK, PDFViewActivity.getObjColor("rgba(255,255,255,0)"));
    }
}
