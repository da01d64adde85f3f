// Stand-in for Facebook Audience Network: the banner view. Nothing ever fills it.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId) {
        super(context);
    }

    /** Requests a banner; none ever fills, so the view stays empty. */
    public void loadAd() {
    }
}
