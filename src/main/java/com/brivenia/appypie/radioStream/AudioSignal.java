/*
 * play checks the network, builds a MediaPlayer on Information.StreamURL and prepares it
 * asynchronously while a MetadataReader thread opens a second connection to the same URL for ICY
 * titles; onPrepared starts playback and moves the service to the foreground. stop, failed,
 * onCompletion and onDestroy all tear down through stopPlayer, which ends the reader, releases the
 * player and resets the flags. Callbacks compare their player or reader with the current field, so
 * events from a released player or a replaced reader are dropped. Reader results are posted to the
 * main thread, where artist and track change.
 */
package com.brivenia.appypie.radioStream;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.brivenia.appypie.radioStream.data.Information;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The radio stream player service: bound through {@link RadioBinder} and started (foreground) by
 * RadioPlayerActivity. Plays Information.StreamURL with a MediaPlayer and reads the stream's ICY
 * metadata (artist, track) over a connection of its own.
 *
 * Broadcasts (actions), as RadioPlayerActivity.RadioUpdateReceiver reads them:
 * MODE_CREATED             service created (nothing to update)
 * MODE_STARTED             stream prepared, playback started           (playing)
 * MODE_BUFFERING_END       playback resumed after buffering            (playing)
 * MODE_STOPPED             stopped by stop()                           (not playing)
 * MODE_ERROR               error: data source, prepare or player error (not playing)
 * MODE_COMPLETED           the stream ended                            (not playing)
 * MODE_NETWORK_UNAVAILABLE network unavailable                         (not playing)
 * MODE_PREPARING           new status text: buffering before playback
 * MODE_BUFFERING_START     new status text: buffering during playback
 * MODE_METADATA_UPDATED    new metadata (artist, track)
 * MODE_ALBUM_UPDATED       the album cover changed: with each new track albumCover is reset to null (this
 *                          service looks no cover up; RadioPlayerActivity does, falling back to albumCover)
 * MODE_DESTROYED           service destroyed                           (not playing)
 * MODE_PLAYING (playing) and MODE_PAUSED (not playing) are kept for RadioPlayerActivity and not sent.
 */
public class AudioSignal extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "AudioSignal";

    public static final String MODE_CREATED = "com.brivenia.appypie.radioStream.AudioSignal.MODE_CREATED";
    public static final String MODE_STARTED = "com.brivenia.appypie.radioStream.AudioSignal.MODE_STARTED";
    public static final String MODE_BUFFERING_END = "com.brivenia.appypie.radioStream.AudioSignal.MODE_BUFFERING_END";
    public static final String MODE_STOPPED = "com.brivenia.appypie.radioStream.AudioSignal.MODE_STOPPED";
    public static final String MODE_ERROR = "com.brivenia.appypie.radioStream.AudioSignal.MODE_ERROR";
    public static final String MODE_PLAYING = "com.brivenia.appypie.radioStream.AudioSignal.MODE_PLAYING";
    public static final String MODE_COMPLETED = "com.brivenia.appypie.radioStream.AudioSignal.MODE_COMPLETED";
    public static final String MODE_NETWORK_UNAVAILABLE = "com.brivenia.appypie.radioStream.AudioSignal.MODE_NETWORK_UNAVAILABLE";
    public static final String MODE_PAUSED = "com.brivenia.appypie.radioStream.AudioSignal.MODE_PAUSED";
    public static final String MODE_PREPARING = "com.brivenia.appypie.radioStream.AudioSignal.MODE_PREPARING";
    public static final String MODE_BUFFERING_START = "com.brivenia.appypie.radioStream.AudioSignal.MODE_BUFFERING_START";
    public static final String MODE_METADATA_UPDATED = "com.brivenia.appypie.radioStream.AudioSignal.MODE_METADATA_UPDATED";
    public static final String MODE_ALBUM_UPDATED = "com.brivenia.appypie.radioStream.AudioSignal.MODE_ALBUM_UPDATED";
    public static final String MODE_DESTROYED = "com.brivenia.appypie.radioStream.AudioSignal.MODE_DESTROYED";

    /**
     * Status text when failed is given MODE_NETWORK_UNAVAILABLE; every other stop uses the off-air
     * label.
     */
    private static final String NETWORK_UNAVAILABLE = "network Unavailable";
    private static final String STATION_TYPE_AAC = "aac";
    private static final String STATION_TYPE_MP3 = "mp3";

    // The counter shown while the radio is stopped
    public static String stopplayingTime = "00:00";
    /**
     * Class-wide cover shared with RadioPlayerActivity; this class only clears it, on a new title
     * and in resetMetadata.
     */
    public static Bitmap albumCover;

    private final IBinder binder = new RadioBinder();
    /**
     * MetadataReader posts parsed titles through this so that artist, track and the notification
     * change on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    /**
     * preparing covers the time between prepareAsync and onPrepared; together with playing it
     * blocks a second play call.
     */
    private boolean preparing = false;
    private boolean playing = false;
    /**
     * elapsedRealtime at the moment playback started, 0 when stopped; the base of getPlayingTime.
     */
    private long playingSince = 0;
    /**
     * Whether startForeground has run; showNotification then only replaces the notification, and
     * hideNotification knows there is something to remove.
     */
    private boolean foreground = false;
    private String status = "";
    private volatile String artist = "";
    private volatile String track = "";
    /**
     * Written on the MetadataReader thread and read by callers on other threads, hence volatile.
     */
    private volatile String stationType = "";
    private MetadataReader metadataReader;

    public class RadioBinder extends Binder {
        public AudioSignal getService() {
            return AudioSignal.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sendMode(MODE_CREATED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from Android O on: it has to go foreground
        showNotification();
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Same teardown as stop, but announced as MODE_DESTROYED.
        stopPlayer();
        hideNotification();
        status = offAirLabel();
        sendMode(MODE_DESTROYED);
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    // Prepares the player on Information.StreamURL; onPrepared starts it
    public void play() {
        // Ignored while a player is preparing or playing, so at most one player exists at a time.
        if (preparing || playing) {
            return;
        }
        // Without a network no player is created; failed announces MODE_NETWORK_UNAVAILABLE.
        if (!isConnected()) {
            failed(MODE_NETWORK_UNAVAILABLE);
            return;
        }
        String streamUrl = Information.StreamURL;
        try {
            // The field points at the new player before setup, so if setup throws, failed releases
            // it through stopPlayer.
            mediaPlayer = new MediaPlayer();
            // AudioAttributes exist from API 21; older versions take the music stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
            } else {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setDataSource(streamUrl);
            // Set before prepareAsync so a play call arriving before onPrepared returns early.
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play ERROR : " + e.getMessage());
            failed(MODE_ERROR);
            return;
        }
        status = bufferingLabel();
        sendMode(MODE_PREPARING);
        // The reader runs alongside preparation and does not depend on playback succeeding;
        // stopPlayer ends it.
        startMetadataReader(streamUrl);
    }

    public void stop() {
        stopPlayer();
        hideNotification();
        status = offAirLabel();
        sendMode(MODE_STOPPED);
        Log.i(TAG, "stop()");
    }

    public boolean isPlaying() {
        return playing;
    }

    // True when a network is available
    public boolean isConnected() {
        // An exception, or a missing ConnectivityManager, counts as no network.
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            Log.e(TAG, "isConnected ERROR : " + e.getMessage());
            return false;
        }
    }

    public String getStatus() {
        return status;
    }

    public String StationName() {
        return Information.RadioName == null ? "" : Information.RadioName;
    }

    // "mm:ss" since playback began, "" when not playing
    public String getPlayingTime() {
        if (!playing) {
            return "";
        }
        // Minutes do not wrap into hours: 125 s gives "02:05", 3725 s gives "62:05".
        long seconds = (SystemClock.elapsedRealtime() - playingSince) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String getArtist() {
        return artist;
    }

    public String getTrack() {
        return track;
    }

    public Bitmap getAlbumCover() {
        return albumCover;
    }

    // "aac" for an AAC stream, "mp3" otherwise, "" before the stream answered
    public String getCurrentStationType() {
        return stationType;
    }

    /**
     * Clears state without a broadcast or notification update; the next differing title fills it
     * again.
     */
    public void resetMetadata() {
        artist = "";
        track = "";
        albumCover = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player already released or replaced are ignored.
        if (mp != mediaPlayer) {
            return;
        }
        try {
            // A failing start is treated as a player error.
            mp.start();
        } catch (Exception e) {
            Log.e(TAG, "onPrepared ERROR : " + e.getMessage());
            failed(MODE_ERROR);
            return;
        }
        // The flags change only after start succeeded, so a failure above leaves them to failed.
        preparing = false;
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        status = onAirLabel();
        showNotification();
        sendMode(MODE_STARTED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError what : " + what + " extra : " + extra);
        // The cause is judged when the error arrives: with no network the listener hears
        // MODE_NETWORK_UNAVAILABLE rather than MODE_ERROR.
        if (mp == mediaPlayer) {
            failed(isConnected() ? MODE_ERROR : MODE_NETWORK_UNAVAILABLE);
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            stopPlayer();
            hideNotification();
            status = offAirLabel();
            sendMode(MODE_COMPLETED);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering events during preparation are ignored; returning false leaves any info
        // unhandled.
        if (mp != mediaPlayer || !playing) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            status = bufferingLabel();
            sendMode(MODE_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            status = onAirLabel();
            sendMode(MODE_BUFFERING_END);
        }
        return false;
    }

    // The player could not play: stops everything and tells why (MODE_ERROR error, MODE_NETWORK_UNAVAILABLE network)
    private void failed(String mode) {
        stopPlayer();
        hideNotification();
        status = MODE_NETWORK_UNAVAILABLE.equals(mode) ? NETWORK_UNAVAILABLE : offAirLabel();
        sendMode(mode);
    }

    /**
     * The reader stops first, and the field is cleared before stop and release so callbacks
     * arriving meanwhile fail the identity checks. stop runs only once playback began; each
     * failure is logged and swallowed, so the flags below are always reset.
     */
    private void stopPlayer() {
        stopMetadataReader();
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            try {
                if (playing) {
                    player.stop();
                }
            } catch (Exception e) {
                Log.e(TAG, "stopPlayer ERROR : " + e.getMessage());
            }
            try {
                player.release();
            } catch (Exception e) {
                Log.e(TAG, "release ERROR : " + e.getMessage());
            }
        }
        preparing = false;
        playing = false;
        playingSince = 0;
        stopplayingTime = "00:00";
    }

    private void sendMode(String mode) {
        try {
            // The intent carries only the action, no extras.
            sendBroadcast(new Intent(mode));
        } catch (Exception e) {
            Log.e(TAG, "sendMode ERROR : " + e.getMessage());
        }
    }

    private void showNotification() {
        try {
            Notification notification = NotificationBuilder.buildNotification(this, StationName(), artist, track);
            // Once foreground, updates reuse the same ID, which replaces the shown notification.
            if (foreground) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(NotificationBuilder.NOTIFICATION_ID, notification);
            } else {
                startForeground(NotificationBuilder.NOTIFICATION_ID, notification);
                foreground = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "showNotification ERROR : " + e.getMessage());
        }
    }

    private void hideNotification() {
        try {
            if (foreground) {
                // STOP_FOREGROUND_REMOVE exists from API 24; both branches also remove the
                // notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(STOP_FOREGROUND_REMOVE);
                } else {
                    stopForeground(true);
                }
                foreground = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "hideNotification ERROR : " + e.getMessage());
        }
        // Runs even when the service was not in the foreground.
        NotificationBuilder.cancelContentIntent(this);
    }

    private static String label(String value, String fallback) {
        // Null, empty or whitespace-only labels fall back: an onAir of " " shows "On air".
        return value == null || value.trim().equals("") ? fallback : value;
    }

    private static String onAirLabel() {
        return label(RadioPlayerActivity.onAir, "On air");
    }

    private static String offAirLabel() {
        return label(RadioPlayerActivity.offAir, "Off air");
    }

    private static String bufferingLabel() {
        return label(RadioPlayerActivity.staticbuffering, "Buffering...");
    }

    private void startMetadataReader(String streamUrl) {
        // Any earlier reader is stopped first, so only the latest one may post titles.
        stopMetadataReader();
        metadataReader = new MetadataReader(streamUrl);
        metadataReader.start();
    }

    private void stopMetadataReader() {
        if (metadataReader != null) {
            // The flag is checked between reads; a post from this reader that still gets through
            // is rejected by onStreamTitle's identity check.
            metadataReader.running = false;
            metadataReader.interrupt();
            metadataReader = null;
        }
    }

    // Called on the main thread with the title of the ICY metadata
    private void onStreamTitle(MetadataReader reader, String streamTitle) {
        if (reader != metadataReader) {
            return;
        }
        String newArtist = "";
        // Splits at the first " - ": "Band - Song" gives artist "Band", track "Song"; "A - B - C"
        // gives "A" and "B - C"; with no separator the artist is empty.
        String newTrack = streamTitle.trim();
        int separator = newTrack.indexOf(" - ");
        if (separator >= 0) {
            newArtist = newTrack.substring(0, separator).trim();
            newTrack = newTrack.substring(separator + 3).trim();
        }
        // A repeated title causes no notification update or broadcast.
        if (newArtist.equals(artist) && newTrack.equals(track)) {
            return;
        }
        artist = newArtist;
        track = newTrack;
        albumCover = null;
        // Only while playing, so a title arriving during preparation does not start the foreground
        // notification early.
        if (playing) {
            showNotification();
        }
        sendMode(MODE_METADATA_UPDATED);
        // The cover went with the old track: RadioPlayerActivity looks the new one up
        sendMode(MODE_ALBUM_UPDATED);
    }

    // Reads the stream's content type and ICY metadata (Icy-MetaData: 1, every icy-metaint bytes)
    private class MetadataReader extends Thread {
        private final String streamUrl;
        volatile boolean running = true;

        MetadataReader(String streamUrl) {
            super("AudioSignalMetadata");
            this.streamUrl = streamUrl;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(streamUrl).openConnection();
                // Asks the server to interleave metadata blocks into the audio; the icy-metaint
                // header answers with the spacing.
                connection.setRequestProperty("Icy-MetaData", "1");
                // 15 s to connect; a stream silent for 30 s throws from a read, which ends the
                // reader through the catch below.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.connect();

                String contentType = connection.getContentType();
                // Any content type containing "aac", such as audio/aacp, counts as AAC; a missing
                // or other type as MP3. It is set even when the stream carries no metadata.
                stationType = contentType != null && contentType.toLowerCase(Locale.US).contains("aac")
                        ? STATION_TYPE_AAC : STATION_TYPE_MP3;

                int metaInt = 0;
                String metaIntHeader = connection.getHeaderField("icy-metaint");
                // A non-numeric header throws NumberFormatException, caught and logged below,
                // ending the reader.
                if (metaIntHeader != null) {
                    metaInt = Integer.parseInt(metaIntHeader.trim());
                }
                // Without a positive interval there is no metadata to read; the finally block
                // closes the connection.
                if (metaInt <= 0) {
                    return;
                }

                InputStream input = new BufferedInputStream(connection.getInputStream());
                // Each round skips metaInt audio bytes, reads one length byte and then length × 16
                // metadata bytes: with icy-metaint 16000 and a length byte of 2, 32 metadata bytes
                // follow every 16000 audio bytes.
                while (running) {
                    skipFully(input, metaInt);
                    int length = input.read();
                    if (length < 0) {
                        break;
                    }
                    // One byte counts 16-byte units, so a block is at most 255 × 16 = 4080 bytes.
                    length *= 16;
                    // Zero means no metadata in this interval.
                    if (length == 0) {
                        continue;
                    }
                    byte[] block = new byte[length];
                    readFully(input, block);
                    final String streamTitle = parseStreamTitle(decode(block));
                    // Checked again after the read, so a reader stopped meanwhile posts nothing.
                    if (streamTitle != null && running) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onStreamTitle(MetadataReader.this, streamTitle);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Errors after the reader was stopped are not logged.
                if (running) {
                    Log.e(TAG, "MetadataReader ERROR : " + e.getMessage());
                }
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                }
            }
        }

        private void skipFully(InputStream input, int count) throws IOException {
            // Reads into a scratch buffer of at most 8192 bytes and gives up early once running is
            // false; end of stream throws.
            byte[] buffer = new byte[Math.min(count, 8192)];
            int left = count;
            while (left > 0 && running) {
                int read = input.read(buffer, 0, Math.min(left, buffer.length));
                if (read < 0) {
                    throw new IOException("end of stream");
                }
                left -= read;
            }
        }

        private void readFully(InputStream input, byte[] block) throws IOException {
            int offset = 0;
            // Loops because read may fill only part of the block; end of stream throws, ending the
            // reader.
            while (offset < block.length) {
                int read = input.read(block, offset, block.length - offset);
                if (read < 0) {
                    throw new IOException("end of stream");
                }
                offset += read;
            }
        }
    }

    // Metadata is mostly UTF-8, older servers send Latin-1
    private static String decode(byte[] block) {
        // Trailing zero bytes pad the block to the 16-byte unit and are trimmed: the 17 characters
        // "StreamTitle='AB';" arrive in 32 bytes ending in 15 zeros.
        int end = block.length;
        while (end > 0 && block[end - 1] == 0) {
            end--;
        }
        String text = new String(block, 0, end, Charset.forName("UTF-8"));
        // Malformed UTF-8 decodes to U+FFFD; then the bytes are read again as Latin-1, which maps
        // every byte to a character.
        if (text.indexOf('\uFFFD') >= 0) {
            text = new String(block, 0, end, Charset.forName("ISO-8859-1"));
        }
        return text;
    }

    // StreamTitle='Artist - Track'; -> Artist - Track (null when the block has no StreamTitle)
    private static String parseStreamTitle(String metadata) {
        // The title ends at "';", else at the last quote, else at the end of the text:
        // "StreamTitle='A - B';StreamUrl='';" gives "A - B", and a truncated "StreamTitle='A - B"
        // gives "A - B" because its last quote lies before start.
        String key = "StreamTitle='";
        int start = metadata.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = metadata.indexOf("';", start);
        if (end < 0) {
            end = metadata.lastIndexOf('\'');
        }
        if (end < start) {
            end = metadata.length();
        }
        return metadata.substring(start, end);
    }
}
