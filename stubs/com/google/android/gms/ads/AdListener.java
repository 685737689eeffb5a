/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. It serves no ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
