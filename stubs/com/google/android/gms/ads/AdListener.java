// Stand-in for the ad SDK's AdListener (the ad service is not rebuilt here): the two callbacks
// the app overrides, empty.
package com.google.android.gms.ads;

/**
 * The SDK's class also has load and click callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
