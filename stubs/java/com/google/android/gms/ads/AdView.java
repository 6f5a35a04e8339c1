// Stand-in for the Google Mobile Ads SDK (not served by any registry): a banner view.
// loadAd answers later on the main looper (callers set the listener after loadAd):
// onAdLoaded when an ad unit id and size are set, else onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST).
// While paused the answer waits for resume(). Nothing is fetched; a loaded banner just takes the
// height of its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;
    private boolean paused;
    private boolean destroyed;
    private Runnable pendingLoad;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        if (pendingLoad != null) {
            mainHandler.removeCallbacks(pendingLoad);
        }
        final boolean valid = request != null && adSize != null
                && adUnitId != null && adUnitId.trim().length() > 0;
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                if (destroyed || paused) {
                    // A paused banner answers once it is resumed.
                    return;
                }
                pendingLoad = null;
                if (valid) {
                    setMinimumHeight(adSize.getHeightInPixels(getContext()));
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        };
        mainHandler.post(pendingLoad);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (pendingLoad != null && !destroyed) {
            mainHandler.removeCallbacks(pendingLoad);
            mainHandler.post(pendingLoad);
        }
    }

    public void destroy() {
        destroyed = true;
        if (pendingLoad != null) {
            mainHandler.removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
        removeAllViews();
    }
}
