/*
 * Shows a gateway checkout from HTML passed in the "htmldata" extra and watches navigations for
 * return URLs under bashUrl. A success URL reports 'Success' to HomeActivity.cordovaWebView
 * through onPaymentSuccess; the notify and cancel URLs and a confirmed back press go through
 * onPaymentFailed, and both paths finish with a slide animation. The progress bar shows on each
 * page start and hides on each finish.
 */
package com.brivenia.appypie.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.customView.AppCompactView;
import com.brivenia.appypie.utils.AppypieCallback;

public class PayFastActivity extends AppCompactView {


    private WebView webView;
    private String htmlData;
    private String orderid;
    private ProgressBar pb;
    private String bashUrl;
    /**
     * success is routed to onPaymentFailed; failure does nothing.
     */
    AppypieCallback<String> appypieCallback=new AppypieCallback<String>() {
        @Override
        public void success(String jsonElements) {
            onPaymentFailed();
        }

        @Override
        public void failure(String jsonElements) {

        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setLayoutView(R.layout.activity_paypal);
        configActionBar();
        webView = findViewById(R.id.webView);
        htmlData=getIntent().getStringExtra("htmldata");
        // orderid is never assigned anything else, so concatenation yields the text null: the
        // success call reads updateStatusFromNativeSide('Success','null').
        orderid=null;
        bashUrl=getIntent().getStringExtra("bashUrl");
        pb=findViewById(R.id.progressbar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The first page is rendered from the supplied HTML string, not fetched from a URL.
        webView.loadData(htmlData, "text/html", "UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("PayFastActivity", "url " + url);
                if(url.contentEquals(bashUrl+"/paypalmobile/payfast-success")){
                    onPaymentSuccess();
                }else if(url.startsWith(bashUrl+"/paypalmobile/payfast-notify")){
                    onPaymentFailed();
                }else if(url.startsWith(bashUrl+"/paypalmobile/payfast-cancel")){
                    onPaymentFailed();

                }
                return false;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb.setVisibility(View.GONE);
            }

        });
    }

    private void configActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getIntent().getExtras().getString("pageTitle"));
    }



    @Override
    public void onBackPressed() {
       // The positive button is labelled "No" and only dismisses; the negative "Yes" button
       // confirms the cancel.
       new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_Dialog)
                .setMessage("Do you want to cancel payment process??")
                .setPositiveButton("No",null)
                .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       onPaymentFailed();
                    }
                }).show();

    }

    @Override
    public void setIcon1OnClick() {
        onBackPressed();
    }

    /**
     * orderid is reset to null, so the web layer always receives 'failure' with 'null'.
     */
    private void onPaymentFailed(){
        orderid=null;
        HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('failure','"+orderid+"');");
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    private void onPaymentSuccess(){
        HomeActivity.cordovaWebView.loadUrl("javascript:updateStatusFromNativeSide('Success','"+orderid+"');");
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
