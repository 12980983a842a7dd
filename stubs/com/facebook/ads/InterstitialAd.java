/*
 * Stand-in for the ad service (com.facebook.ads), which cannot be had here: ads never load and
 * nothing is shown. Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads, so isAdLoaded stays false and show does nothing. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
