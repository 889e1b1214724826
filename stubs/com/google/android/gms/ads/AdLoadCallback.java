// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: no ad is ever
// loaded; every load ends on the main thread in the failure callback with a "no fill" error.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
