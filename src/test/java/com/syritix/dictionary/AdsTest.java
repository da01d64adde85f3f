/*
 * Checks when the app shows ads, under Robolectric. The first test walks the premium and
 * not-config preference flags through shouldShowAds. The second starts the main screen online and
 * reads the ad requests from the log messages captured by ShadowLog. It then starts the screen
 * again offline, where the banner is gone.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {

    @Test
    public void adsShowUnlessPremiumAndConfigured() {
        // Trace: fresh state shows ads; premium alone still shows ads; premium plus not-config
        // hides them; clearing premium shows them again.
        assertTrue(AppUtils.shouldShowAds(app));
        AppUtils.savePremiumUser(app, true);
        assertTrue(AppUtils.shouldShowAds(app));
        AppUtils.saveNotConfig(app, true);
        assertFalse(AppUtils.shouldShowAds(app));
        AppUtils.savePremiumUser(app, false);
        assertTrue(AppUtils.shouldShowAds(app));
    }

    /**
     * Counts the captured log messages under the MyApplication tag whose text contains the given
     * fragment.
     */
    private static long logged(String text) {
        return ShadowLog.getLogsForTag("MyApplication").stream().filter(log -> log.msg.contains(text)).count();
    }

    /** A paid user's screen has no banner: PurchaseTest.grantedPurchaseIsAcknowledgedSavedAndRestartsWithoutAdsOrBilling. */
    @Test
    public void freeUserGetsBannerAndInterstitialRequestsAndNoBannerOffline() throws Exception {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_view).getVisibility());
        assertTrue(logged("Google onAdFailedToLoad") > 0);
        // Exactly five interstitial error messages must have been logged.
        assertEquals(5, logged("Interstitial Facebook onError"));
        main.finish();

        // With no active network, a freshly started main screen has its banner GONE.
        goOffline();
        assertEquals(View.GONE, startMain().findViewById(R.id.ad_view).getVisibility());
    }
}
