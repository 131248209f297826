// Stand-in for the Vungle SDK, which is not available here: no ad network is reached.
// It never has an ad to play.
package com.vungle.warren;

import android.content.Context;

public class Vungle {
    public static void init(String appId, Context context, InitCallback callback) {
        callback.onError(new IllegalStateException("No ad network is reachable"));
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void playAd(String placementId, Object adConfig, PlayAdCallback callback) {
        callback.onError(placementId, new IllegalStateException("No ad to play"));
    }
}
