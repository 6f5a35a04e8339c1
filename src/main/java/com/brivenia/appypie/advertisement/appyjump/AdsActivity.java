/*
 * Shows an ad whose HTML comes from static fields of Response. The starting Intent supplies the ad
 * type, a beacon URL, a click URL and the orientation. onCreate styles the backdrop, fires the
 * beacon in the background, sizes a WebView from Response's banner dimensions in dp and loads the
 * HTML into it. AppyjumpRequester.isAppyAdsVisible is state shared across the handlers: the close
 * control clears it, and when Response.skipPreflight is set the click paths use it so the click
 * URL opens at most once before the screen finishes.
 */
package com.brivenia.appypie.advertisement.appyjump;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.volleyUtil.DALRemote;

public class AdsActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appyjumpads);
        final String typeReq = getIntent().getStringExtra("typeReq");
        final String beacons = getIntent().getStringExtra("beacons");
        final String clickUrl = getIntent().getStringExtra("clickurl");
        String Orientation = getIntent().getStringExtra("Orientation");
        View adLayout = findViewById(R.id.adLayout);
        // Interstitials get an opaque black backdrop; any other type gets a partly transparent
        // black one.
        if (typeReq.equalsIgnoreCase("Interstitial")) {
            adLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            adLayout.setBackgroundColor(Color.parseColor("#95000000"));
        }

        // Only portrait is forced; any other value leaves orientation to the system.
        if(Orientation.equalsIgnoreCase("PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (beacons != null) {
            OpenBeacons(beacons);
        }

        RelativeLayout layout = findViewById(R.id.appyjumpAdView);

        // Width and height go from dp to pixels so the ad keeps the same physical size across
        // screen densities.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(Response.bannerWidth), dpToPx(Response.bannerHeight));
        // Clears any earlier views so the container holds only this WebView.
        layout.removeAllViews();
        WebView webView = new WebView(AdsActivity.this);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(webView, params);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // With skipPreflight set, a touch on the WebView is handled here instead of by the page.
        if (Response.skipPreflight) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.i("ADSCLicked", "Check 1");
                    // The flag makes opening a one-shot: the first handler to see it true clears
                    // it, so the touch and click handlers can't both launch the browser.
                    if (AppyjumpRequester.isAppyAdsVisible) {
                        Log.i("ADSCLicked", "Check 1.1");
                        AppyjumpRequester.isAppyAdsVisible = false;
                        if (clickUrl != null) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(browserIntent);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Finishes whether or not a URL was opened; returning true consumes the event
                    // so the WebView never receives it.
                    finish();
                    return true;
                }
            });
        }
        Log.i("AdsActivity", "text Res " + Response.text);
        // The HTML is loaded from a string rather than fetched, with no base URL.
        webView.loadDataWithBaseURL(null, Response.text, "text/html", "UTF-8", null);
        // The close control clears the flag and finishes whether or not skipPreflight is set.
        findViewById(R.id.closefakeAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppyjumpRequester.isAppyAdsVisible = false;
                Log.i("ADSCLicked", "Check 2");
                finish();
            }
        });

        if (Response.skipPreflight) {
            // The same one-shot open as the touch listener, for clicks on adLayout.
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("ADSCLicked", "Check 3");
                    if (AppyjumpRequester.isAppyAdsVisible) {
                        AppyjumpRequester.isAppyAdsVisible = false;
                        if (clickUrl != null) {
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(browserIntent);
                            } catch (Exception e) {
                            }
                        }
                    }
                    finish();
                }
            });
        }

    }

    /**
     * Not calling super leaves the back key with no effect, so the ad is left only through the
     * close control or a click.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Requires "http" in the URL. The request runs on an AsyncTask background thread, off the main
     * thread. Its status is only logged, so a failed beacon never affects the ad.
     */
    private void OpenBeacons(final String url) {
        if (url != null && url.contains("http")) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Log.e("Appyjump", "Beacons Status " + DALRemote.checkStatusRequest(url)); // disconnects in any case
                    } catch (Exception e) {
                        Log.e("Appyjump", "Beacons url " + e.toString());
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 50 dp at density 2.625 gives
     * 131.25 + 0.5 = 131.75, which truncates to 131.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

}
