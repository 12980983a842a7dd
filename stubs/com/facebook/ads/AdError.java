/*
 * Stand-in for the ad service (com.facebook.ads), which cannot be had here: ads never load and
 * nothing is shown. Only the members the app calls.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
