// Stand-in for the ad SDK's interstitial, which is not rebuilt here. No ad network is reachable,
// so no ad ever finishes loading: it makes no network call and shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
