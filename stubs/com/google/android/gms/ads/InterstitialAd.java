/*
 * Stand-in for Google Mobile Ads' InterstitialAd: an ad service is not rebuilt here. A load
 * finishes on the main thread's next turn; show uses up the loaded ad and tells the listener that
 * it was closed, as when the person closes it. Only the members that MouseActivity calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads never fail, and the constructor and setAdUnitId discard their arguments. Because show
 * calls onAdClosed synchronously, a listener that starts a new load there leaves isLoading true
 * and isLoaded false until the looper runs. A second loadAd before then posts a second completion.
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
