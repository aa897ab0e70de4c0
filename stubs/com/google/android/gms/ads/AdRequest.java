// Stand-in for the ad SDK's AdRequest (the ad service is not rebuilt here): the Builder makes a
// request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Takes no options, unlike the SDK's Builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
