/*
 * Stand-in for Google Mobile Ads' AdListener: an ad service is not rebuilt here. Only the member
 * that MouseActivity overrides.
 */
package com.google.android.gms.ads;

/**
 * Only the empty onAdClosed hook exists; the library's listener has more callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
