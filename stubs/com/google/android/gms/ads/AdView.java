/*
 * Stand-in for Google Mobile Ads' banner AdView: an ad service is not rebuilt here, so the banner
 * keeps its place in the layout and shows nothing. Only the members that MouseActivity calls, and
 * isLoading to tell that a load was asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * loadAd only sets a flag that stays true until destroy, unlike the library, where isLoading drops
 * once the ad arrives; pause and resume do nothing, and no ad is ever drawn.
 */
public class AdView extends View {
    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loading = false;
    }
}
