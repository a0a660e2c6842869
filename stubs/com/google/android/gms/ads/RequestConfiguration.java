// Stand-in for com.google.android.gms.ads.RequestConfiguration (Google Mobile Ads, no fitting version served): global request settings.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    final List<String> testDeviceIds;

    private RequestConfiguration(List<String> ids) {
        testDeviceIds = ids;
    }

    /**
     * Unlike the Mobile Ads SDK's builder, this one offers only test device ids.
     */
    public static class Builder {
        private List<String> ids = new ArrayList<>();

        public Builder() {
        }

        public Builder setTestDeviceIds(List<String> ids) {
            this.ids = new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(ids);
        }
    }
}
