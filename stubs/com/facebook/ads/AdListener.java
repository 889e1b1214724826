// Stand-in for Facebook Audience Network (audience-network-sdk), which is not served here: no ad is
// ever loaded; every load ends on the main thread in the error callback with "no fill".
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
