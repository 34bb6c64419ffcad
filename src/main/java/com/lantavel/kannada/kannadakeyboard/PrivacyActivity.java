/*
 * Shows the privacy policy page in a WebView under a banner ad; the setup screen's privacy button
 * opens it. Every ad callback is empty, so nothing here retries a failed banner load.
 */
package com.lantavel.kannada.kannadakeyboard;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class PrivacyActivity extends AppCompatActivity implements MaxAdViewAdListener {
    public MaxAdView bannerAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        bannerAd = findViewById(R.id.MaxAdView);
        bannerAd.setListener(PrivacyActivity.this);
        bannerAd.loadAd();
        WebView webview=findViewById(R.id.v1);
        // The policy page is fetched anew each time this screen is created.
        webview.loadUrl("https://policy.example/privacy");

    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
