// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: no ad is ever
// loaded; every load ends on the main thread in the failure callback with a "no fill" error.
package com.google.android.gms.ads;

/** Controls the video of a native ad; with no ad loaded there is no video to play. */
public final class VideoController {
    public void play() {
    }

    public void pause() {
    }
}
