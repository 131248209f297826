// Stand-in for the Audience Network SDK, which is not available here: no ad network is reached.
// Asked to load, it reports an error (no ad) to its listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null)
            listener.onError(this, new AdError("No fill: no ad network is reachable"));
    }

    public void show() {
    }

    public void destroy() {
    }
}
