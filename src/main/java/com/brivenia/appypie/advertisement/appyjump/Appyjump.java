/*
 * Serve skips the NOADS and ADMOB modes, builds the request URL from the app data in StaticData
 * plus a kind derived from type, and hands it to AppyjumpRequester, which calls show back on the
 * main thread (null when the request failed). show then picks the presentation from the answer's
 * AdType and the requested kind. State is shared through static fields:
 * AppyjumpRequester.isAppyAdsVisible, HomeActivity.AdvtStatus, and the banner text, preflight flag
 * and size in Response, which show reads as last set rather than from the response it is given.
 */
package com.brivenia.appypie.advertisement.appyjump;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.HomeActivity;
import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.Ads_req_type;
import com.brivenia.appypie.utils.StaticData;

/**
 * House ad (Appyjump): asks the ad server named by appData.appyjumpServerUrl
 * for an ad of the kind given by type and shows the answer: a banner in the
 * bottom frame, an interstitial in AdsActivity or a video in Video.
 */
public class Appyjump {

    private static final String TAG = "Appyjump";

    /** The kinds the ad server knows, sent as its "type" query parameter. */
    private static final String[] KINDS = {"banner", "imageAd", "interstitial", "vast"};

    private final Activity activity;
    private final Ads_req_type reqType;
    private final String type;
    private final FrameLayout bottom;
    /**
     * Derived once in the constructor from type; it is both the server's type query parameter and
     * what show uses to choose between banner, interstitial and video handling.
     */
    private final String kind;

    public Appyjump(Activity activity, Ads_req_type reqType, String type, FrameLayout bottom) {
        this.activity = activity;
        this.reqType = reqType;
        this.type = type;
        this.bottom = bottom;
        this.kind = kindOf(type);
    }

    /**
     * Returns at once for NOADS and ADMOB and when the app data names no server; otherwise each
     * call starts one background request whose answer arrives later in show.
     */
    public void Serve() {
        if (reqType == Ads_req_type.NOADS || reqType == Ads_req_type.ADMOB) {
            return;
        }
        String serverUrl = getServerUrl();
        if (serverUrl == null) {
            Log.i(TAG, "No house-ad server in the app data");
            return;
        }
        new AppyjumpRequester(this).request(new Request(activity, serverUrl));
    }

    /** "Interstitial" asks for an interstitial, "Video" for a vast ad, anything else ("Other") for a banner. */
    private static String kindOf(String type) {
        // Matching ignores case and a null type matches nothing: "INTERSTITIAL" gives
        // "interstitial", "vast" gives "vast", "Video" gives "vast", and "Other" or null gives
        // "banner".
        for (String kind : KINDS) {
            if (kind.equalsIgnoreCase(type)) {
                return kind;
            }
        }
        return "Video".equalsIgnoreCase(type) ? "vast" : "banner";
    }

    /**
     * An unreadable appData object is logged and leaves the URL empty; optString yields an empty
     * string for a missing key, and an empty URL means no server.
     */
    private String getServerUrl() {
        String url = "";
        try {
            url = StaticData.jsonObject.getJSONObject("appData").optString("appyjumpServerUrl");
        } catch (Exception e) {
            Log.e(TAG, "Cannot read appyjumpServerUrl", e);
        }
        if (url.length() == 0) {
            return null;
        }
        // The kind joins as a new query parameter: a URL without '?' gets "?type=banner", one that
        // already has a query gets "&type=banner".
        return url + (url.contains("?") ? "&" : "?") + "type=" + kind;
    }

    /** Called on the main thread with the server's answer, null when there is none. */
    void show(Response response) {
        // A failed request, an answer without a type or a finishing activity shows nothing; banner
        // kinds then drop the status back from APPYJUMPVISIBLE.
        if (response == null || response.getType() == null || activity.isFinishing()) {
            if (isBannerKind()) {
                noBanner();
            }
            return;
        }
        switch (response.getType()) {
            case TEXT:
                // A text answer opens the full-screen AdsActivity only for the interstitial kind;
                // banner, imageAd and vast kinds render the HTML in the bottom frame instead.
                if ("interstitial".equals(kind)) {
                    showInterstitial(response);
                } else {
                    showBanner(response);
                }
                break;
            case IMAGE:
                if (isBannerKind()) { // no bottom frame for an interstitial
                    showBanner(response);
                }
                break;
            case VIDEO:
                showVideo(response);
                break;
            default:
                if (isBannerKind()) {
                    noBanner();
                }
                break;
        }
    }

    private void showBanner(Response response) {
        // Inflating with attachToRoot true adds the layout to bottom and returns bottom itself, so
        // the lookups below search the whole frame.
        View banner = LayoutInflater.from(activity).inflate(R.layout.appyadsbanner, bottom, true);
        RelativeLayout adView = banner.findViewById(R.id.appyjumpAdView);
        // Width and height are the dp sizes last stored in Response's static fields; 0 or less
        // falls back to match_parent wide and wrap_content high.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                toPx(Response.bannerWidth, ViewGroup.LayoutParams.MATCH_PARENT),
                toPx(Response.bannerHeight, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        final String clickUrl = response.getClickUrl();
        // Null without a click URL, so neither the web view nor the image gets a click handler.
        final View.OnClickListener openClickUrl = clickUrl == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
                } catch (Exception e) {
                    Log.e(TAG, "Cannot open " + clickUrl, e);
                }
            }
        };
        if (response.getType() == AdType.TEXT) {
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            // The HTML is the class-wide Response.text, whatever value was set last, not a field
            // of the response passed in.
            webView.loadDataWithBaseURL(null, Response.text, "text/html", "UTF-8", null);
            if (Response.skipPreflight && openClickUrl != null) { // as AdsActivity does: a tap opens the click URL
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            openClickUrl.onClick(view);
                        }
                        // Returning true consumes every touch, so the page itself gets no taps or
                        // scrolls; only the finger lifting opens the click URL.
                        return true;
                    }
                });
            }
            adView.addView(webView, params);
        } else {
            ImageView imageView = new ImageView(activity);
            Glide.with(activity).load(response.getImageUrl()).into(imageView);
            if (openClickUrl != null) {
                imageView.setOnClickListener(openClickUrl);
            }
            adView.addView(imageView, params);
        }

        View close = banner.findViewById(R.id.closeAds);
        close.setVisibility(View.VISIBLE);
        // Closing hides the frame and clears both shared flags, the same two that the lines below
        // set when the banner appears.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottom.setVisibility(View.GONE);
                AppyjumpRequester.isAppyAdsVisible = false;
                noBanner();
            }
        });

        bottom.setVisibility(View.VISIBLE);
        AppyjumpRequester.isAppyAdsVisible = true;
        HomeActivity.AdvtStatus = Ads_req_type.APPYJUMPVISIBLE;
    }

    private void showInterstitial(Response response) {
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Intent intent = new Intent(activity, AdsActivity.class);
        intent.putExtra("typeReq", type);
        intent.putExtra("beacons", response.getBeaconUrl());
        intent.putExtra("clickurl", response.getClickUrl());
        intent.putExtra("Orientation", landscape ? "LANDSCAPE" : "PORTRAIT");
        AppyjumpRequester.isAppyAdsVisible = true;
        activity.startActivity(intent);
    }

    private void showVideo(Response response) {
        if (response.getImageUrl() == null) {
            Log.i(TAG, "Video ad without a video URL");
            return;
        }
        Intent intent = new Intent(activity, Video.class);
        intent.putExtra("videoURL", response.getImageUrl());
        intent.putExtra("clickURL", response.getClickUrl());
        activity.startActivity(intent);
    }

    private boolean isBannerKind() {
        return "banner".equals(kind) || "imageAd".equals(kind);
    }

    /** No house banner shows on this screen (any more). */
    private void noBanner() {
        // Only APPYJUMPVISIBLE is lowered to APPYJUMP; NOADS or ADMOB set elsewhere stay as they
        // are.
        if (HomeActivity.AdvtStatus == Ads_req_type.APPYJUMPVISIBLE) {
            HomeActivity.AdvtStatus = Ads_req_type.APPYJUMP;
        }
    }

    /**
     * Rounds dp times display density to the nearest pixel: 50 dp at density 1.5 gives 75 + 0.5,
     * truncated to 75.
     */
    private int toPx(int dp, int whenUnset) {
        if (dp <= 0) {
            return whenUnset;
        }
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
