// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: no ad is ever
// loaded; every load ends on the main thread in the failure callback with a "no fill" error.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
