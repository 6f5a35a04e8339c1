package com.brivenia.appypie.advertisement.appyjump;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Asks the house-ad server off the main thread and hands the answer
 * (null when there is none) back to Appyjump on the main thread.
 */
public class AppyjumpRequester {

    /** True while a house ad shows; AdsActivity and the banner's close button clear it. */
    public static boolean isAppyAdsVisible = false;

    private final Appyjump appyjump;

    AppyjumpRequester(Appyjump appyjump) {
        this.appyjump = appyjump;
    }

    void request(final Request request) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    response = new RequestAd().sendRequest(request);
                } catch (RequestException e) {
                    Log.e("Appyjump", "No house ad", e);
                }
                final Response answer = response;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        appyjump.show(answer);
                    }
                });
            }
        }, "AppyjumpRequester").start();
    }
}
