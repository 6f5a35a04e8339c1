/*
 * Drives NotificationView through its constructor alone and inspects what the shadowed
 * NotificationManager then holds. A notification with a link and an image gets the custom
 * RemoteViews layout, a downloaded big picture, the notification icon and a raw-resource sound,
 * while plain ones take their defaults from the ringer mode. The tap intent carries the page id
 * under "extraValues", and HomeActivity turns a tapped notice into NotificationForeground. The
 * picture comes from a local HttpServer, so that test polls until the notification is posted.
 */
package com.brivenia.appypie.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivityTest;
import com.brivenia.appypie.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewTest {
    /**
     * The Robolectric application, shared as the context for the views under test and for every
     * system service looked up here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reading does not clear the shadow manager's list, so the tests index into it or cancel
     * everything between rounds.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(View layout, int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }

    @Test
    public void pushNotificationShowsLinkTitleMessageAndPicture() throws Exception {
        // Bytes decoded from a string resource serve as the picture body, so the download succeeds
        // without any outside network.
        final byte[] png = Base64.decode(app.getString(R.string.base64), Base64.DEFAULT);
        // Port 0 lets the system choose a free port, which is read back below to build the image
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/deal.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/deal.png";
            // Argument order as the assertions bear out: context, sound file name, link, page id,
            // image address, message.
            new NotificationView(app, "silence.wav", "https://example.com/deal", "offers", image, "Deal of the day");
            // The image is fetched off the main thread, so this waits up to 200 × 20 ms = 4 s,
            // idling the main looper each pass so posted work runs.
            for (int i = 0; i < 200 && notifications().isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped in finally so that a failed wait does not leave the port bound for later
            // tests.
            server.stop(0);
        }
        Notification push = notifications().get(0);
        // contentView is a RemoteViews; applying it into a FrameLayout inflates real views whose
        // text can be read back.
        View layout = push.contentView.apply(app, new FrameLayout(app));
        assertEquals("https://example.com/deal", text(layout, R.id.textViewUrl));
        // The title is fixed by the app and does not come from any constructor argument.
        assertEquals("Brivenia", text(layout, R.id.textViewTitle));
        assertEquals("Deal of the day", text(layout, R.id.textViewMessage));
        assertNotNull(push.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(R.drawable.icon_notification, push.getSmallIcon().getResId());
        // The "silence.wav" argument is resolved to the raw resource silence and given as an
        // android.resource address.
        assertEquals("android.resource://com.brivenia.appypie/" + R.raw.silence, String.valueOf(push.sound));
        Intent open = shadowOf(push.contentIntent).getSavedIntent(); // HomeActivity, as from a push
        assertEquals("true", open.getStringExtra("frompushnotification"));
        assertEquals("offers", open.getStringExtra("extraValues"));
    }

    /** Where tapping the notification with that message leads (HomeActivity's intent). */
    private Intent opens(String message) {
        // Matches on EXTRA_TEXT, which holds the message; null comes back when no notification
        // matches.
        for (Notification n : notifications()) {
            if (message.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        return null;
    }

    @Test
    public void eachNotificationOpensItsOwnTargetAndANoticeShowsItsMessage() throws Exception {
        // The "noUrl" and "noImage" values select the plain layout with no picture.
        new NotificationView(app, "default", "noUrl", "noPageid", "noImage", "Sale today");
        new NotificationView(app, "default", "noUrl", "offers", "noImage", "New offers");
        // Two notifications posted back to back each keep their own extras; if one replaced the
        // other, this lookup would find the wrong page id.
        assertEquals("offers", opens("New offers").getStringExtra("extraValues"));
        Intent notice = opens("Sale today");
        assertEquals("noPageid", notice.getStringExtra("extraValues"));
        // startApp hands the intent to HomeActivity; the next started activity is where the tap
        // actually leads.
        Intent shown = shadowOf(HomeActivityTest.startApp(notice)).getNextStartedActivity();
        assertEquals(NotificationForeground.class.getName(), shown.getComponent().getClassName());
        assertEquals("Sale today", shown.getStringExtra("Message"));
    }

    @Test
    public void plainNotificationTakesTheRingerModesDefaults() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Modes and expected defaults pair by index: silent gives lights only, vibrate gives
        // vibration, normal gives sound.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] defaults = {Notification.DEFAULT_LIGHTS, Notification.DEFAULT_VIBRATE, Notification.DEFAULT_SOUND};
        for (int i = 0; i < modes.length; i++) {
            audio.setRingerMode(modes[i]);
            new NotificationView(app, "default", "noUrl", "", "noImage", "Hello");
            // Index 0 is the fresh notification only because the previous pass cancelled
            // everything at its end.
            Notification plain = notifications().get(0);
            assertEquals(defaults[i], plain.defaults);
            assertNull(plain.contentView); // "noUrl": the plain layout
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
