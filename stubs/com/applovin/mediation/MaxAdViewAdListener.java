// Stand-in for the AppLovin MAX SDK, which no registry here serves: no ad network, nothing is served.
package com.applovin.mediation;

/** The callbacks of banner and interstitial ads; the stand-in calls none of them. */
public interface MaxAdViewAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
