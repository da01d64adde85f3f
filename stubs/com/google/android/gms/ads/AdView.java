// Stand-in for Google Mobile Ads: the banner view. It inflates from XML (ad attributes ignored)
// and nothing ever fills it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests a banner; none ever fills, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
