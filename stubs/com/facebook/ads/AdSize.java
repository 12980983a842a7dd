/*
 * Stand-in for the ad service (com.facebook.ads), which cannot be had here: ads never load and
 * nothing is shown. Only the members the app calls.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
