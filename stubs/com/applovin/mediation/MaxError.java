// Stand-in for the AppLovin MAX SDK, which no registry here serves: no ad network, nothing is served.
package com.applovin.mediation;

/** Why an ad failed; the stand-in never reports one. */
public interface MaxError {
}
