// Stand-in for the ad SDK's AdSize (the ad service is not rebuilt here): the one size the app
// names.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no dimensions, unlike the SDK's.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
