// Stand-in for the AppLovin MAX SDK, which no registry here serves: no ad network, nothing is served.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdViewAdListener;

/** A full-screen ad that is never ready: loadAd requests nothing and showAd shows nothing. */
public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdViewAdListener listener) {
    }

    public void loadAd() {
    }

    /**
     * The SDK returns true once an ad loads.
     */
    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
