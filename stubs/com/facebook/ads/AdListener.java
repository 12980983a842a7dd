/*
 * Stand-in for the ad service (com.facebook.ads), which cannot be had here: ads never load and
 * nothing is shown. Only the members the app calls.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
