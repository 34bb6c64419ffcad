// Stand-in for the AppLovin MAX SDK, which no registry here serves: no ad network, nothing is served.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;

/** The banner's place in a layout. It stays empty: loadAd requests nothing and calls no listener back. */
public class MaxAdView extends FrameLayout {
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
    }

    /**
     * The SDK requests a banner here.
     */
    public void loadAd() {
    }
}
