/*
 * Checks how RequestAd.sendRequest parses the ad server's XML into a Response, using a local
 * HttpServer that returns whatever answer holds for any path. Several parsed values are static
 * fields of Response: text, bannerWidth, bannerHeight and skipPreflight. Each check therefore
 * reads them right after the request that set them, since the next parse overwrites them. The
 * example answers are the same files AppyjumpTest reads, with ${server} replaced by this server's
 * URL.
 */
package com.brivenia.appypie.advertisement.appyjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How RequestAd reads the ad server's XML answer. */
@RunWith(RobolectricTestRunner.class)
public class RequestAdTest {

    HttpServer server;
    String url;
    /**
     * volatile because the handler thread reads it while the test thread sets it before each
     * request.
     */
    volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.ISO_8859_1);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    Response ask(String xml) throws Exception {
        answer = xml;
        // Every request goes to /ad?type=banner; the ad kind comes only from the answer's XML.
        return new RequestAd().sendRequest(new Request(RuntimeEnvironment.getApplication(), url + "/ad?type=banner"));
    }

    Response askExample(String kind) throws Exception {
        return ask(new String(Files.readAllBytes(Paths.get("stubs/server/ads/" + kind + ".xml")), StandardCharsets.ISO_8859_1)
                .replace("${server}", url));
    }

    @Test
    public void eachTypeOfAnswerIsReadIntoItsAdType() throws Exception {
        Response banner = askExample("banner");
        assertEquals(AdType.TEXT, banner.getType());
        // Text, size and skipPreflight are read from static fields of Response rather than from
        // the returned object.
        assertTrue(Response.text.contains("House ad: stand-in banner"));
        assertEquals(ClickType.WEB, banner.getClickType());
        assertEquals(url + "/appyjump/click", banner.getClickUrl());
        assertEquals(url + "/appyjump/beacon", banner.getBeaconUrl());
        assertEquals(320, Response.bannerWidth);
        assertEquals(50, Response.bannerHeight);
        assertEquals(30, banner.getRefresh());
        assertFalse(banner.isScale());
        assertTrue(Response.skipPreflight);

        Response image = askExample("imageAd");
        assertEquals(AdType.IMAGE, image.getType());
        assertEquals(url + "/appyjump/banner.png", image.getImageUrl());
        assertEquals(320, Response.bannerWidth);
        assertEquals(50, Response.bannerHeight);
        // The image example carries no beacon, so getBeaconUrl returns null.
        assertNull(image.getBeaconUrl());

        Response interstitial = askExample("interstitial");
        assertEquals(AdType.TEXT, interstitial.getType());
        assertTrue(Response.text.contains("House ad: stand-in interstitial"));
        assertEquals(300, Response.bannerWidth);
        assertEquals(480, Response.bannerHeight);

        Response video = askExample("vast");
        assertEquals(AdType.VIDEO, video.getType());
        // A video's media URL is returned through getImageUrl.
        assertEquals(url + "/appyjump/video.mp4", video.getImageUrl());
        assertFalse(Response.skipPreflight);

        // A noAd answer gives a Response of type NO_AD rather than an exception.
        assertEquals(AdType.NO_AD, ask("<ad type=\"noAd\"/>").getType());
    }

    @Test
    public void anErrorAnswerOrAnUnknownTypeIsRefused() throws Exception {
        // An error element and an unrecognised type attribute both throw RequestException. The
        // reason is read from the deepest cause, since the thrown exception may wrap it.
        String[] answers = {"<ad><error>no ad type asked for</error></ad>", "<ad type=\"popup\"><htmlString>x</htmlString></ad>"};
        String[] reasons = {"Error Response received: no ad type asked for", "Unknown response type popup"};
        for (int i = 0; i < answers.length; i++) {
            try {
                ask(answers[i]);
                fail(answers[i]);
            } catch (RequestException e) {
                Throwable root = e;
                while (root.getCause() != null) {
                    root = root.getCause();
                }
                assertEquals(reasons[i], root.getMessage());
            }
        }
    }

    @Test
    public void missingOrBadNumbersReadAsZero() throws Exception {
        // The interstitial example first leaves 300 by 480 in the static size fields, so the zeros
        // below show that the next parse resets them instead of keeping the old values.
        askExample("interstitial");
        // A non-numeric width, a missing height and an empty refresh all read as 0. The click type
        // is null and skipPreflight is false when their elements are absent.
        Response response = ask("<ad type=\"banner\"><htmlString>x</htmlString><ad_width>wide</ad_width><refresh/></ad>");
        assertEquals(0, Response.bannerWidth);
        assertEquals(0, Response.bannerHeight);
        assertEquals(0, response.getRefresh());
        assertNull(response.getClickType());
        assertFalse(Response.skipPreflight);
    }
}
