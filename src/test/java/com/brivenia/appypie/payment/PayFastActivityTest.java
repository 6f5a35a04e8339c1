/*
 * Tests that PayFastActivity, started through the home page's JavaScript bridge, loads the given
 * form into its WebView and turns each result URL under BASE into a status call on the home page's
 * Cordova WebView. Every result finishes the activity it arrived through. For that reason pay()
 * builds a fresh activity for each case, and follow() drives one URL and then reads what the home
 * WebView loaded last.
 */
package com.brivenia.appypie.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brivenia.appypie.WebsiteViewActivityTest.bridge;
import static com.brivenia.appypie.WebsiteViewActivityTest.started;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayFastActivityTest {

    /**
     * Base URL given to payWithPayFast; the result paths the tests follow are built under it.
     */
    static final String BASE = "http://127.0.0.1/shop";

    static PayFastActivity pay() {
        // The bridge call has to come before the activity is built, because the activity's intent
        // is taken from started().
        bridge().payWithPayFast("<form id='f'></form>", BASE, "PayFast");
        return Robolectric.buildActivity(PayFastActivity.class, started()).setup().get();
    }

    static String follow(PayFastActivity activity, String path) {
        WebView web = activity.findViewById(R.id.webView);
        // Calls the client as if the page had navigated there; the isFinishing check means each
        // result path closes the payment page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + path);
        assertTrue(activity.isFinishing());
        return shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl();
    }

    @Test
    public void payWithPayFastLoadsTheFormAndReportsSuccessNotifyCancelAndBack() {
        PayFastActivity activity = pay();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("<form id='f'></form>", shadowOf(web).getLastLoadData().data);
        // Only the success path reports 'Success'; notify (even with a query string) and cancel
        // both report 'failure'.
        assertEquals("javascript:updateStatusFromNativeSide('Success','null');", follow(activity, "/paypalmobile/payfast-success"));
        String failure = "javascript:updateStatusFromNativeSide('failure','null');";
        assertEquals(failure, follow(pay(), "/paypalmobile/payfast-notify?id=1"));
        assertEquals(failure, follow(pay(), "/paypalmobile/payfast-cancel"));

        activity = pay();
        activity.onBackPressed();
        // Back press asks first; pressing the dialog's negative button reports failure and
        // finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failure, shadowOf(HomeActivity.cordovaWebView).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
    }
}
