// Stand-in for the Audience Network SDK, which is not available here: no ad network is reached.
// The banner is an empty frame: it loads nothing, so it takes no room.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
