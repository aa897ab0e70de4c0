// Stand-in for the ad SDK's banner AdView (the ad service is not rebuilt here): a plain View that
// shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The SDK's AdView is a ViewGroup that fetches a banner here.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
