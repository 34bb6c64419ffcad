// Stand-in for the AppLovin MAX SDK, which no registry here serves: no ad network, nothing is served.
package com.applovin.mediation;

/** An ad that has loaded; the stand-in never loads one. */
public interface MaxAd {
}
