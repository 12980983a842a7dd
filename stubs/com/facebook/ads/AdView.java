/*
 * Stand-in for the ad service (com.facebook.ads), which cannot be had here: ads never load and
 * nothing is shown. Only the members the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view where the banner would be; it never loads one. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
