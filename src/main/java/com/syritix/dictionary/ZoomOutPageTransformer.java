/*
 * ViewPager page transformer that shrinks and fades pages as they move off centre. Pages more than
 * one page away are hidden. Nearer pages scale between 0.85 and 1, and their alpha between 0.5 and
 * 1.
 */
package com.syritix.dictionary;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private float MIN_SCALE;
    private float MIN_ALPHA;

    public ZoomOutPageTransformer() {
        MIN_SCALE = 0.85f;
        MIN_ALPHA = 0.5f;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1 || position > 1) {
            view.setAlpha(0);
        } else {
            // At position 0.3 the scale is max(0.85, 0.7) = 0.85. At 0.1 it is 0.9, giving alpha
            // 0.5 + 0.05 / 0.15 * 0.5 ≈ 0.667.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            // Shifts pages back toward the centre to close the gap left by shrinking: left pages
            // move right and right pages move left.
            if (position < 0) {
                view.setTranslationX(horzMargin - (vertMargin / 2));
            } else {
                view.setTranslationX(-horzMargin + (vertMargin / 2));
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }

}
