/*
 * Runs a hosted card-payment checkout inside a WebView. onCreate reads order, payer and merchant
 * details from the launching Intent, builds a form body with getPostString (including a SHA-512
 * hash over those fields and the salt) and posts it to the gateway's payment URL. The
 * WebViewClient watches finished URLs: the gateway's response page sets isPaymentInProgress, the
 * failure URL clears it, and the success URL (baseUrl plus relativeIPNUrul) leads, after a delay,
 * to a JavaScript status call into HomeActivity.cordovaWebView chosen by pageType. Back presses go
 * through a confirmation dialog whose outcome appypieCallback handles, and PayUJavaScriptInterface
 * gives page scripts a second route to the same success dispatch.
 */
package com.brivenia.appypie.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.AppypieCallback;
import com.brivenia.appypie.utils.StaticData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public class AppypiePayUActivity extends AppCompactView {
    private static final String TAG = "AppypiePayUActivity";
    WebView webviewPayment;
    String amount;
    String appid;
    String orderid;
    String firstName;
    String lastName;
    String email, mobile;
    /**
     * Server root, trimmed in onCreate; both return URLs sent in the form are built from it, and
     * onPageFinished compares finished URLs against the same strings with equals, so they must
     * agree character for character.
     */
    private String baseUrl = "";
    /**
     * Selects both the success return path in onCreate and which JavaScript function each callback
     * calls; matching is case-insensitive throughout.
     */
    String pageType = "";
    private String key;
    private String salt;
    /**
     * Path appended to baseUrl to form the surl value posted to the gateway; onPageFinished treats
     * a finished page at exactly that URL as a successful payment.
     */
    private String relativeIPNUrul = "";
    private ProgressBar progressbar;
    /**
     * Becomes true when the gateway's response page finishes loading and false again on the
     * failure URL; while true, the cancel dialog's handlers only show a wait message instead of
     * closing.
     */
    private boolean isPaymentInProgress;
    private RelativeLayout rl_headerbackground;
    private TextView tv_title;
    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_appypie_payu);
        configActionBar();
        Intent in=getIntent();
        amount=in.getStringExtra("amount");
        orderid=in.getStringExtra("orderid");
        appid=in.getStringExtra("appId");
        firstName=in.getStringExtra("firstName");
        lastName=in.getStringExtra("lastName");
        email=in.getStringExtra("email");
        mobile=in.getStringExtra("mobile");
        key=in.getStringExtra("key");
        salt=in.getStringExtra("salt");
        // getStringExtra returns null for a missing extra, so without the baseUrl and pageType
        // extras these trim calls throw and the screen never opens.
        baseUrl=in.getStringExtra("baseUrl").trim();
        pageType=in.getStringExtra("pageType").trim();
        // Example: pageType "customEvent", orderid "42", appid "7" gives
        // "/eventnotify/payumoney/orderId/42/appId/7". Every other value, such as "food" or
        // "ecom", falls to the services path.
        if (pageType.equalsIgnoreCase("formbuilder")) {
            relativeIPNUrul="/paypalmobile/notify-form-builder-payu-money/orderId/"+orderid+"/appId/"+appid;
        } else if (pageType.equalsIgnoreCase("customEvent")) {
            relativeIPNUrul="/eventnotify/payumoney/orderId/"+orderid+"/appId/"+appid;
        } else {
            relativeIPNUrul="/services/payu-success/orderId/"+orderid+"/appId/"+appid;
        }
        progressbar=findViewById(R.id.progressbar);
        progressbar.setVisibility(View.VISIBLE);
        webviewPayment=findViewById(R.id.wv_payU);
        webviewPayment.getSettings().setJavaScriptEnabled(true);
        webviewPayment.getSettings().setDomStorageEnabled(true);
        webviewPayment.getSettings().setLoadWithOverviewMode(true);
        webviewPayment.getSettings().setUseWideViewPort(true);
        webviewPayment.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webviewPayment.getSettings().setSupportMultipleWindows(true);
        webviewPayment.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts see this object as the global PayUMoney and can call its success method
        // directly.
        webviewPayment.addJavascriptInterface(new PayUJavaScriptInterface(), "PayUMoney");
        webviewPayment.getSettings().setBuiltInZoomControls(true);
        webviewPayment.getSettings().setSupportZoom(true);
        // A scale of 1 together with overview mode and a wide viewport opens the page fully zoomed
        // out to fit the screen.
        webviewPayment.setInitialScale(1);
        webviewPayment.requestFocus();
        webviewPayment.requestFocusFromTouch();
        String PAYU_SUBMIT_URL = "https://secure.payu.in/_payment";

        // The body must be built after relativeIPNUrul is set, because getPostString puts baseUrl
        // plus that path into surl.
        webviewPayment.postUrl(PAYU_SUBMIT_URL, EncodingUtils.getBytes(getPostString(), "utf-8"));
        webviewPayment.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                System.out.println("manoj payu:onPageFinished::" + url);
                // The response page is the gateway processing the payment, so from here on leaving
                // via back is refused.
                if (url != null && url.startsWith("https://secure.payu.in/indus_response")) {//payu payment status activity
                    isPaymentInProgress=true;
                } else if (url != null && url.equals(baseUrl+"/services/payu-failure")) {
                    isPaymentInProgress=false;
                }
                // Whenever the bar is visible after a page finishes, it is hidden three seconds
                // later; the success branch below can show it again.
                if (progressbar.getVisibility()== View.VISIBLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressbar.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                // Exact match with the surl posted in the form. The bar stays visible for five
                // seconds before the pageType callback runs, and each matched type then closes
                // this screen.
                if (url != null && url.equals(baseUrl+relativeIPNUrul)) {
                    progressbar.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pageType.equalsIgnoreCase("customEvent")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:ce_paymentCallBack('"+orderid+"','payu');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("food")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','" + orderid + "');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("foodCourt")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Success','" + orderid + "');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("Login")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('success','"+orderid+"');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("formbuilder")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:callbackForPayUInFormbuilderFromNative('success');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("ecom")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','"+orderid+"');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("accommodation")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('Success','"+orderid+"');");
                                finish();
                            } else {
                                // A pageType with no named callback gets a confirmation alert
                                // instead; appypieCallbackTem handles its outcome.
                                StaticData.showAlertDialog(AppypiePayUActivity.this, null, "Your payment has successfully done ", appypieCallbackTem);
                            }
                        }
                    }, 5000);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            public void onReceivedSslError(WebView view) {
                progressbar.setVisibility(View.GONE);
            }

        });

    }
    private void configActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getExtras().getString("pageTitle"));
    }


    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a form-encoded body from key, txnid, amount, productinfo, firstname, email, phone,
     * surl, furl, hash and service_provider. Only the name, email and phone are URI-encoded; the
     * other values are appended as they are.
     */
    private String getPostString()
    {
        final StringBuilder values = new StringBuilder();
        values.append("key");
        values.append("=");
        values.append(key);
        values.append("&");
        values.append("txnid");
        values.append("=");
        values.append(orderid);
        values.append("&");
        values.append("amount");
        values.append("=");
        values.append(amount);
        values.append("&");
        values.append("productinfo");
        values.append("=");
        values.append("Purchased Product.");
        values.append("&");
        values.append("firstname");
        values.append("=");
        values.append(Uri.encode(firstName));
        values.append("&");
        values.append("email");
        values.append("=");
        values.append(Uri.encode(email));
        values.append("&");
        values.append("phone");
        values.append("=");
        values.append(Uri.encode(mobile));
        values.append("&");
        values.append("surl");
        values.append("=");
        values.append(baseUrl+relativeIPNUrul);
        values.append("&");

        values.append("furl");
        values.append("=");
        values.append(baseUrl+"/services/payu-failure");
        values.append("&");

        // Pipe-joined hash input: key|orderid|amount|Purchased Product.|firstName|email, then ten
        // empty slots, then salt. It uses the raw name and email rather than the encoded form
        // values, and any change to the hashed form fields above must be mirrored here.
        StringBuilder sb = new StringBuilder();
        byte[] hashseq = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            sb.append(key);
            sb.append("|");
            sb.append(orderid);
            sb.append("|");
            sb.append(amount);
            sb.append("|");
            sb.append("Purchased Product.");
            sb.append("|");
            sb.append(firstName);
            sb.append("|");
            sb.append(email);
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append("");
            sb.append("|");
            sb.append(salt);
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the utf-8 encoding of the posted body.
            hashseq = sb.toString().getBytes();
            algorithm.update(hashseq);
            // A 64-byte SHA-512 digest becomes 128 lowercase hex characters.
            String SHA = bytesToHexString(algorithm.digest());
            values.append("hash");
            values.append("=");
            values.append(SHA);
            values.append("&");
            Log.i(TAG, "SHA result is " + SHA);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        values.append("service_provider");
        values.append("=");
        values.append("payu_paisa");
        return values.toString();
    }
    /**
     * Masking with 0xFF stops sign extension: byte -1 becomes "ff" rather than "ffffffff", and
     * byte 0x0A becomes "a", which the padding step turns into "0a". The output is always twice
     * the input length.
     */
    private static String bytesToHexString(byte[] bytes) {

        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {

            String hex = Integer.toHexString(0xFF & bytes[i]);

            if (hex.length() == 1) {

                hexString.append('0');

            }

            hexString.append(hex);

        }

        return hexString.toString();

    }
    /**
     * Never calls super, so back never closes the screen directly; the confirmation result is
     * passed to appypieCallback.
     */
    @Override
    public void onBackPressed() {
        StaticData.showYesAndNoAlertDialog(this, null,  "Do you want to cancel payment process?", appypieCallback);
        progressbar.setVisibility(View.GONE);
    }

    /**
     * success only reacts while a payment is in progress, showing a wait message; otherwise it
     * leaves the screen as it is.
     */
    AppypieCallback<String> appypieCallback = new AppypieCallback<String>() {
        @Override
        public void success(String o) {
            if (isPaymentInProgress) {
                StaticData.showAlertDialog(AppypiePayUActivity.this, null,  "Please, wait payment in progress", null);
                progressbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void failure(String jsonElements) {
            // When no payment is in progress, the cancel is reported to the web layer by pageType
            // and the screen is finished with the reverse slide animation.
            if (isPaymentInProgress) {
                StaticData.showAlertDialog(AppypiePayUActivity.this, null,  "Please, wait payment in progress", null);
            } else {
                if (pageType.equalsIgnoreCase("customEvent")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:ce_paymentCallBack('Cancel','payu');");
                    finish();
                } else if (pageType.equalsIgnoreCase("food")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:foodUpdateStatusFromNativeSide('Cancel','" + orderid + "');");
                }
                if (pageType.equalsIgnoreCase("foodCourt")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Cancel','" + orderid + "');");
                } else if (pageType.equalsIgnoreCase("Login")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('failure', 'null');");
                    finish();
                } else if (pageType.equalsIgnoreCase("formbuilder")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.callbackForPayUInFormbuilderFromNative('failure');");
                } else if (pageType.equalsIgnoreCase("ecom")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Cancel','" + orderid + "');");
                } else if (pageType.equalsIgnoreCase("accommodation")) {
                    HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('failure','" + orderid + "');");
                }
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            // The progress bar is hidden on every failure path, whether the screen closes or not.
            progressbar.setVisibility(View.GONE);
        }
    };

    /**
     * Handles the success alert shown for unmatched page types: success reports 'success' with the
     * order id for Login or accommodation and always finishes, while failure reports 'failure' for
     * those two and leaves the screen open.
     */
    AppypieCallback<String> appypieCallbackTem = new AppypieCallback<String>() {
        @Override
        public void success(String o) {
            if (pageType.equalsIgnoreCase("Login")) {
                HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('success','"+orderid+"');");
            } else if (pageType.equalsIgnoreCase("accommodation")) {
                HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('success','"+orderid+"');");
            }
            finish();
        }

        @Override
        public void failure(String jsonElements) {
            if (pageType.equalsIgnoreCase("Login")) {
                HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('failure','null');");
            } else if (pageType.equalsIgnoreCase("accommodation")) {
                HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('failure', 'null');");
            }
        }
    };

    private final class PayUJavaScriptInterface {

        PayUJavaScriptInterface() {
        }

        @JavascriptInterface
        public void success(long id, final String paymentId) {
            AppypiePayUActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (pageType.equalsIgnoreCase("customEvent")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:ce_paymentCallBack('"+orderid+"','payu');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("food")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:foodUpdateStatusFromNativeSide('Success','"+orderid+"');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("foodCourt")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:foodCourtUpdateStatusFromNativeSide('Success','" + orderid + "');");
                            } else if (pageType.equalsIgnoreCase("Login")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:callbackAfterPaymentOnSingup('success','"+orderid+"');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("formbuilder")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:Appyscript.callbackForPayUInFormbuilderFromNative('success');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("ecom")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','"+orderid+"');");
                                finish();
                            } else if (pageType.equalsIgnoreCase("accommodation")) {
                                HomeActivity.cordovaWebView.loadUrl("javascript:hotelUpdateStatusFromNativeSidepayu('Success','"+orderid+"');");
                                finish();
                            } else {
                                StaticData.showAlertDialog(AppypiePayUActivity.this, null, "Your payment has successfully done ", appypieCallbackTem);
                            }
                        }
                    }, 2000);
                }
            });
        }
    }

    /**
     * Its View parameter matches an XML android:onClick handler; it finishes without sending any
     * status to the web layer.
     */
    public void close(View view) {
        finish();
    }
}
