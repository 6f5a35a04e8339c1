/*
 * Tests the payment screen started by the bridge's payWithPayU. It posts a form to the gateway in
 * a WebView, watches for a success address chosen by page type, then calls a page-type-specific
 * JavaScript function in the home web view and finishes. A shadow WebView records postUrl, because
 * the stock shadow keeps nothing of it. Back press asks for confirmation, and confirming reports a
 * cancel to the home page.
 */
package com.brivenia.appypie.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brivenia.appypie.WebsiteViewActivityTest.bridge;
import static com.brivenia.appypie.WebsiteViewActivityTest.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Registers the recording shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppypiePayUActivityTest.PostingWebView.class)
public class AppypiePayUActivityTest {

    /** Records what the page posts (ShadowWebView drops postUrl). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read the last post after the activity makes it; each post
         * overwrites both.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            // Decoded with the platform default charset, enough for this ASCII form body.
            data = new String(postData);
        }
    }

    static AppypiePayUActivity pay(String pageType) {
        // Argument order as the assertions bear out: amount, order id, app id, first name, last
        // name, email, phone, key, salt, site address, page type, then "Pay"; the spaces around
        // the site address are trimmed away.
        bridge().payWithPayU("10.00", "O7", "A9", "Ann", "Lee", "ann@x.io", "555", "K", "S", " http://127.0.0.1/shop ",
                pageType, "Pay");
        return Robolectric.buildActivity(AppypiePayUActivity.class, started()).setup().get();
    }

    static String sha512(String s) throws Exception {
        // %0128x pads to 128 hex digits (512 bits), keeping the leading zeros BigInteger would
        // drop.
        return String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(s.getBytes())));
    }

    @Test
    public void payWithPayUPostsTheFormCallsTheHomePageBackOnSuccessAndCancelsOnBack() throws Exception {
        AppypiePayUActivity activity = pay("customEvent");
        assertEquals("https://secure.payu.in/_payment", PostingWebView.url);
        String surl = "http://127.0.0.1/shop/eventnotify/payumoney/orderId/O7/appId/A9";
        // For "customEvent" the success address ends in eventnotify/payumoney with the order and
        // app ids; '@' is encoded as %40. The hash joins key, txnid, amount, productinfo, first
        // name and email with '|', then ten empty fields and the salt.
        assertEquals("key=K&txnid=O7&amount=10.00&productinfo=Purchased Product.&firstname=Ann&email=ann%40x.io&phone=555"
                + "&surl=" + surl + "&furl=http://127.0.0.1/shop/services/payu-failure"
                + "&hash=" + sha512("K|O7|10.00|Purchased Product.|Ann|ann@x.io|||||||||||S")
                + "&service_provider=payu_paisa", PostingWebView.data);

        WebView web = activity.findViewById(R.id.wv_payU);
        // Reporting a finished load of the success address is what triggers the callback; it is
        // delayed, so five seconds of looper time pass.
        shadowOf(web).getWebViewClient().onPageFinished(web, surl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("javascript:ce_paymentCallBack('O7','payu');", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());

        // "ecom" is used for the back-press path.
        activity = pay("ecom");
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to cancel payment process?", shadowOf(dialog).getMessage().toString());
        // The negative button keeps the payment going.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sends a Cancel status with the order id and finishes the activity.
        assertEquals("javascript:updateStatusFromNativeSide('Cancel','O7');", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSuccessUrlFollowsThePageType() {
        // Each case lists the page type, the success-address suffix and the expected home-page
        // callback.
        String[][] cases = {{"formbuilder", "/paypalmobile/notify-form-builder-payu-money/orderId/O7/appId/A9",
                "javascript:callbackForPayUInFormbuilderFromNative('success');"},
                {"food", "/services/payu-success/orderId/O7/appId/A9", "javascript:foodUpdateStatusFromNativeSide('Success','O7');"}};
        for (String[] c : cases) {
            AppypiePayUActivity activity = pay(c[0]);
            // The trailing "&" checks that the success address ends exactly there.
            assertTrue(PostingWebView.data.contains("&surl=http://127.0.0.1/shop" + c[1] + "&"));
            WebView web = activity.findViewById(R.id.wv_payU);
            shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/shop" + c[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(c[2], shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        }
    }

    @Test
    public void customerDetailsReachTheGatewayAsTypedAndThePagesSuccessCallsBackOnTheUiThread() throws Exception {
        bridge().payWithPayU("10.00", "O7", "A9", "Ann & Bo", "Lee", "ann+shop@x.io", "+91 555", "K", "S",
                "http://127.0.0.1/shop", "ecom", "Pay");
        AppypiePayUActivity activity = Robolectric.buildActivity(AppypiePayUActivity.class, started()).setup().get();
        // Parsing the body as a query string decodes it as the gateway would, so a raw '+' would
        // read back as a space and a raw '&' would cut the value short.
        Uri form = Uri.parse("http://gateway/?" + PostingWebView.data); // read as the gateway reads the body
        assertEquals("Ann & Bo", form.getQueryParameter("firstname"));
        assertEquals("ann+shop@x.io", form.getQueryParameter("email"));
        assertEquals("+91 555", form.getQueryParameter("phone"));
        // The hash is computed over the raw values, not their encoded forms.
        assertEquals(sha512("K|O7|10.00|Purchased Product.|Ann & Bo|ann+shop@x.io|||||||||||S"), form.getQueryParameter("hash"));

        WebView web = activity.findViewById(R.id.wv_payU);
        // The JavaScript interface is found under "PayUMoney"; its success method is reached by
        // reflection, and setAccessible lets it be called even when the class is not public.
        Object payU = shadowOf(web).getJavascriptInterface("PayUMoney");
        Method success = payU.getClass().getMethod("success", long.class, String.class);
        success.setAccessible(true);
        // Called from the test thread, as a page call arrives off the UI thread; the callback runs
        // only once the main looper idles two seconds.
        success.invoke(payU, 1L, "P1"); // as the page calls it, then 2 s on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("javascript:updateStatusFromNativeSide('Success','O7');", shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }
}
