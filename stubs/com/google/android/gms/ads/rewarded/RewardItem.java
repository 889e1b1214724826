// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: no ad is ever
// loaded; every load ends on the main thread in the failure callback with a "no fill" error.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
