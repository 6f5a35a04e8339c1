package com.brivenia.appypie.radioStream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.alarm.DataBaseTest;
import com.brivenia.appypie.radioStream.data.Information;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A radio station on 127.0.0.1 for the tests, and the steps that open it from the home page.
 * It serves an ICY stream whose metadata says {@link #TITLE}, its .pls playlist, the app server's
 * pls.php (answering as stubs/server/AppServer.java does), a store page and a cover search.
 */
public class RadioStation implements AutoCloseable {

    public static final String ARTIST = "Miles Davis";
    public static final String TRACK = "So What";
    static final String TITLE = ARTIST + " - " + TRACK;
    public static final String LABELS = "{\"lagonair\":\"On Air\",\"lagoffair\":\"Off Air\",\"lagbuffering\":\"Buffering...\","
            + "\"lagalarm\":\"Alarm\",\"lagvolume\":\"Volume\",\"lagselectall\":\"Select All\",\"lagsettime\":\"Set time\"}";

    public final String url;
    public final String stream;
    public final String playlist;
    /** The store page's answer, and the cover search's (JSON) and the requests it got. */
    int storeStatus = 200;
    String coverAnswer = "{\"resultCount\":0,\"results\":[]}";
    final List<String> coverSearches = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private ActivityController<RadioPlayerActivity> player;

    public RadioStation() throws IOException {
        // Port 0 lets the system pick a free port, so url, stream and playlist must be built from
        // getAddress() after the server is created.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        stream = url + "/radio/station.mp3";
        playlist = url + "/radio/station.pls";
        server.createContext("/radio/station.mp3", this::stream);
        server.createContext("/radio/station.pls", ex -> send(ex, 200,
                "[playlist]\nNumberOfEntries=2\nFile1=" + stream + "\nTitle1=Main\nFile2=" + url + "/radio/backup.mp3\n"));
        // Resolving the playlist fetches station.pls from this same server inside a handler.
        server.createContext("/mobile_api/pls.php", this::resolvePlaylist);
        server.createContext("/store", ex -> send(ex, storeStatus, "store page"));
        server.createContext("/search", ex -> {
            // Handlers run on the pool threads while the test thread reads this list, hence the
            // copy-on-write list.
            coverSearches.add(ex.getRequestURI().getQuery());
            send(ex, 200, coverAnswer);
        });
        server.createContext("/art/front/600x600bb.jpg", ex -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            send(ex, 200, png.toByteArray());
        });
        // A pool, not the default single dispatch thread, so that pls.php can fetch station.pls
        // from this server without blocking on itself.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        // These statics point the app's cover search and store page at this server.
        Information.CoverSearchUrl = url + "/search";
        Information.StorePageUrl = url + "/store?id=";
        // What earlier tests left in the app's statics
        DataBaseTest.ref = null;
        // The shadow player only prepares sources it has media info for: a 600000 ms duration and
        // a 500 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 500));
    }

    /** Opens the radio page through the home page's bridge and starts the player as the system would. */
    public RadioPlayerActivity open(String songArray, String enableAutoPlay) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Points the app's pls.php requests at this server.
        HomeActivity.baseUrl = url;
        HomeActivity.AppyPieNative bridge = (HomeActivity.AppyPieNative)
                shadowOf(HomeActivity.cordovaWebView).getJavascriptInterface("AppyPieNative");
        bridge.openRadio(songArray, "Brivenia Radio", "", "radio", enableAutoPlay, "0", "1", "0", "radio", "1", LABELS);
        idle();
        // The splash is started first; next() drains the queue so later checks see only newer
        // intents.
        Intent radio = next(shadowOf(home)::getNextStartedActivity, RadioPlayerActivity.class); // after the splash
        Application app = RuntimeEnvironment.getApplication();
        AudioSignal service = Robolectric.buildService(AudioSignal.class).create().get();
        // Binding to AudioSignal now hands back this service's binder, so the player talks to a
        // service the test can reach.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioSignal.class), service.onBind(null));
        player = Robolectric.buildActivity(RadioPlayerActivity.class, radio).setup();
        idle();
        return player.get();
    }

    /** Presses Play and waits until the stream plays and its metadata shows. */
    public void play() {
        RadioPlayerActivity.BtnPlay.performClick();
        // Runs delayed work, including the 500 ms preparation delay, before the metadata from the
        // background thread is awaited.
        idleFor(1000);
        await(() -> ARTIST.equals(RadioPlayerActivity.audioSignal.getArtist()));
    }

    /** Empties a queue of started (or stopped) components; answers the first intent for the class, or null. */
    public static Intent next(Supplier<Intent> queue, Class<?> component) {
        Intent found = null;
        // The whole queue is always drained, even after a match, and the first match is kept.
        for (Intent intent; (intent = queue.get()) != null; ) {
            if (found == null && intent.getComponent().getClassName().equals(component.getName())) {
                found = intent;
            }
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (work of background threads lands there). */
    public static void await(BooleanSupplier condition) {
        // At most 250 rounds of 20 ms, about 5 seconds, before timing out.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    @Override
    public void close() {
        if (player != null) {
            // Walks the activity back through its lifecycle in order before it is dropped.
            player.pause().stop().destroy();
            player = null;
        }
        server.stop(0);
    }

    // 16 bytes of audio, then a metadata block, then 16 more bytes and an empty block (icy-metaint 16)
    private void stream(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("icy-metaint", "16");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] meta = ("StreamTitle='" + TITLE + "';").getBytes(StandardCharsets.UTF_8);
        // "StreamTitle='Miles Davis - So What';" is 36 bytes, so blocks = (36 + 15) / 16 = 3,
        // announcing 48 bytes.
        int blocks = (meta.length + 15) / 16;
        body.write(new byte[16]);
        // write(int) writes one byte: the metadata length in 16-byte units.
        body.write(blocks);
        body.write(meta);
        // Pads the 36 bytes to 48 (12 zeros), then adds the next 16 audio bytes: 28 zeros in all.
        body.write(new byte[blocks * 16 - meta.length + 16]);
        body.write(0);
        send(exchange, 200, body.toByteArray());
    }

    // As AppServer: fetches the playlist named by username= and answers its stream URLs, one a line
    private void resolvePlaylist(HttpExchange exchange) throws IOException {
        // The raw query keeps the playlist URL's escapes as sent, and everything after "username="
        // is taken as the URL.
        String playlistUrl = exchange.getRequestURI().getRawQuery().substring("username=".length());
        String text;
        try (InputStream in = new URL(playlistUrl).openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StringBuilder answer = new StringBuilder();
        // (?m) lets ^ and $ match at each line, so File1 and File2 both come back: the main
        // stream, then the backup.
        Matcher entry = Pattern.compile("(?m)^File\\d+=(.+)$").matcher(text);
        while (entry.find()) {
            answer.append(entry.group(1).trim()).append('\n');
        }
        send(exchange, 200, answer.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // A zero length, such as an empty body, makes HttpServer use chunked encoding, which still
        // ends empty when the stream closes.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
