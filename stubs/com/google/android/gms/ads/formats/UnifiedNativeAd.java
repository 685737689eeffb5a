/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. It serves no ad.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
