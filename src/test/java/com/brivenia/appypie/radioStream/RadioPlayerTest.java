/*
 * Tests RadioPlayerActivity against the local RadioStation server. It covers playlist resolution,
 * the play and stop state of the static buttons, the play counter, ICY metadata display, the cover
 * lookup and its fallback, the counter timer ending on close, leaving before the playlist
 * resolves, volume and mute, and the share text. Each test gets a new station in setUp, and
 * tearDown closes it, which destroys the player the test opened and stops the server. Results from
 * background threads reach the screen through the main looper, so the checks wait with
 * RadioStation.await, which keeps idling that looper.
 */
package com.brivenia.appypie.radioStream;

import static com.brivenia.appypie.radioStream.RadioStation.await;
import static com.brivenia.appypie.radioStream.RadioStation.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.radioStream.data.Information;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {

    private RadioStation station;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        station = new RadioStation();
    }

    @After
    public void tearDown() {
        station.close();
    }

    private static String text(RadioPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlsStationIsResolvedPlayStartsItTheCounterRunsAndStopStopsIt() throws Exception {
        // Opens with the .pls URL and autoplay "0", so the status stays Off Air until play() is
        // called.
        RadioPlayerActivity player = station.open(station.playlist, "0");
        // The playlist is resolved in the background through pls.php; its answer lists station.mp3
        // before backup.mp3, and the first entry is the one that ends up in Information.StreamURL.
        await(() -> station.stream.equals(Information.StreamURL));
        RadioStation.idle();
        ShadowApplication shadowApp = shadowOf(app);
        // Exactly one bound connection and one PHONE_STATE receiver; a repeated bind or
        // registration would break these counts.
        assertEquals(1, shadowApp.getBoundServiceConnections().size());
        int phoneStateReceivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowApp.getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction("android.intent.action.PHONE_STATE")) {
                phoneStateReceivers++;
            }
        }
        assertEquals(1, phoneStateReceivers);
        assertEquals("Off Air", text(player, R.id.radioStatus));

        station.play();
        assertEquals(View.INVISIBLE, RadioPlayerActivity.BtnPlay.getVisibility());
        assertEquals(View.VISIBLE, RadioPlayerActivity.BtnStop.getVisibility());
        assertEquals("On Air", text(player, R.id.radioStatus));
        assertEquals("Brivenia Radio", text(player, R.id.radioName));
        // Advances the main looper's clock by 65 s; the counter shows 65 s as 1 minute 5 seconds,
        // "01:05".
        idleFor(65000);
        await(() -> text(player, R.id.radioCounter).equals("01:05"));

        RadioPlayerActivity.BtnStop.performClick();
        RadioStation.idle();
        assertEquals(View.VISIBLE, RadioPlayerActivity.BtnPlay.getVisibility());
        assertEquals(View.INVISIBLE, RadioPlayerActivity.BtnStop.getVisibility());
        assertEquals("Off Air", text(player, R.id.radioStatus));
        assertFalse(RadioPlayerActivity.audioSignal.isPlaying());
    }

    @Test
    public void theStreamsMetadataShowsAndItsCoverIsLookedUpFallingBackToTheServicesCover() throws Exception {
        // Opens with the stream URL itself, so no playlist is resolved.
        RadioPlayerActivity player = station.open(station.stream, "0");
        station.play();
        await(() -> text(player, R.id.artistName).equals(RadioStation.ARTIST));
        assertEquals(RadioStation.TRACK, text(player, R.id.trackName));
        await(() -> !station.coverSearches.isEmpty());
        // The search term is built from artist and track, each quoted and joined by " - ", with
        // entity=album; it is decoded here from its URL form.
        assertEquals("term='Miles Davis' - 'So What'&entity=album", URLDecoder.decode(station.coverSearches.get(0), "UTF-8"));
        // No cover found: the service's cover is shown
        AudioSignal.albumCover = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        // The search answered resultCount 0, so this update shows AudioSignal.albumCover,
        // recognised by its width of 3.
        app.sendBroadcast(new Intent(AudioSignal.MODE_ALBUM_UPDATED));
        View cover = player.findViewById(R.id.imageviewBackground);
        await(() -> cover.getBackground() != null);
        assertEquals(3, ((BitmapDrawable) cover.getBackground()).getBitmap().getWidth());

        // The search now returns a 100x100bb artwork URL, but the server serves only 600x600bb.jpg
        // (a 6x6 PNG), so width 6 shows the player fetched the 600x600 form of the URL.
        station.coverAnswer = "{\"resultCount\":1,\"results\":[{\"artworkUrl100\":\"" + station.url + "/art/front/100x100bb.jpg\"}]}";
        app.sendBroadcast(new Intent(AudioSignal.MODE_ALBUM_UPDATED));
        await(() -> ((BitmapDrawable) cover.getBackground()).getBitmap().getWidth() == 6);
    }

    @Test
    public void closingThePlayerEndsItsCounterTimer() {
        // Snapshot taken before opening, so only timer threads created by the open are counted.
        Set<Thread> others = Thread.getAllStackTraces().keySet();
        station.open(station.stream, "0");
        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !others.contains(t)).collect(Collectors.toList());
        assertEquals(1, timers.size());
        station.close();
        await(() -> !timers.get(0).isAlive());
    }

    @Test
    public void leavingBeforeThePlaylistIsResolvedClosesAndBindsNothingLater() throws Exception {
        CountDownLatch leave = new CountDownLatch(1);
        // The handler holds the .pls answer until the latch opens, so the player is still
        // resolving when it is closed.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/slow.pls", ex -> {
            try {
                leave.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        slow.start();
        try {
            station.open("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.pls", "1");
            // From here unbindService throws IllegalArgumentException, and close must still get
            // through.
            shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
            station.close();
            // The answer is released only after the player is gone; the loop then allows about 2 s
            // (100 x 20 ms) for the late result and its posted work to run.
            leave.countDown();
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                RadioStation.idle();
            }
            // The late playlist result must not bind the service.
            assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        } finally {
            leave.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void theVolumeBarAndMuteSetTheMusicVolume() throws Exception {
        RadioPlayerActivity player = station.open(station.stream, "0");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = player.findViewById(R.id.volumebar);
        // The bar's progress is used as the music stream volume one to one.
        volume.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Mute sets the volume and the bar to 0; the second click restores the earlier 5 to both.
        player.findViewById(R.id.bt_mute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, volume.getProgress());
        player.findViewById(R.id.bt_mute).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(5, volume.getProgress());
    }

    /**
     * Clicks share, waits for the started activity, expects a chooser wrapping the send intent,
     * and returns that intent's text.
     */
    private String shared(RadioPlayerActivity player) {
        player.findViewById(R.id.bt_share).performClick();
        await(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTheTrackWithTheStoreLinkOrElseTheStreamUrl() throws Exception {
        RadioPlayerActivity player = station.open(station.stream, "0");
        station.play();
        await(() -> text(player, R.id.trackName).equals(RadioStation.TRACK));
        String message = "Listening To So What by Miles Davis on Brivenia Radio(Brivenia App )";
        // With the store page answering 200, the message is followed by a newline, a space and the
        // store URL with the package id.
        assertEquals(message + "\n " + station.url + "/store?id=com.brivenia.appypie", shared(player));
        // With the store page at 404, the stream URL is appended straight after the message, with
        // no separator.
        station.storeStatus = 404;
        assertEquals(message + station.stream, shared(player));
    }
}
