/*
 * Tests purchase flows on the main screen. BillingClient.grantPurchase puts a purchase in the
 * store account, and consumeOwned empties the account after each test. The tests cover a purchase
 * that ends unpaid and whose Yes tries again, and a granted purchase that is saved and restarts
 * the app without ads. They also cover a purchase owned at start that is restored, and a consume
 * error that shows the declined dialog. restarted follows each restart and checks that it does not
 * loop.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestSupport {

    /** The store account owns nothing again, as at the start of every test. */
    @After
    public void consumeOwned() {
        // A separate client with a no-op listener lists what the account owns and consumes each
        // item; the final idle runs the consume callbacks before the next test.
        BillingClient store = BillingClient.newBuilder(app).setListener((result, purchases) -> { }).build();
        for (Purchase owned : store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList()) {
            store.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(owned.getPurchaseToken()).build(), (result, token) -> { });
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The product id matches BillingManager's remove-ads id; the acknowledged flag lets a test
     * start from either state.
     */
    private static Purchase removeAds(boolean acknowledged) throws Exception {
        return new Purchase(new JSONObject().put("orderId", "GPA.1234.5678").put("productId", "remove_ads_tamil_dict")
                .put("purchaseToken", "token-1").put("acknowledged", acknowledged).toString(), "signature");
    }

    /**
     * Runs the store's answers and the one-second delay before a dialog shows. A dialog just closed
     * holds posted work until the next frame, so one second is not always enough.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The restart the screen asked for, started as Android would; it must not restart again. */
    private static MainActivity restarted(MainActivity main) {
        // The old screen must have asked to start MainActivity and be finishing.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The new screen is built from that intent, then settled; it must start nothing more and
        // keep running, which rules out a restart loop.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idleUntil(() -> historyShown(next));
        settle();
        assertNull(shadowOf(next).getNextStartedActivity());
        assertFalse(next.isFinishing());
        return next;
    }

    @Test
    public void freeUserPurchaseEndsUnpaidAndItsYesTriesAgain() throws Exception {
        MainActivity main = startMain();
        // The purchase ends without a grant, shows the cancelled dialog and leaves the user
        // unpaid.
        select(main, R.id.nav_purchase);
        settle();
        Fragment cancelled = shownDialog(main);
        assertEquals(app.getString(R.string.purchase_cancel), text(cancelled, R.id.alert_title));
        assertFalse(AppUtils.isPremiumUser(app));

        // Pressing Yes tries the purchase again; assertNotSame shows a new dialog appears rather
        // than the first one staying.
        cancelled.requireView().findViewById(R.id.positiveButton).performClick();
        settle();
        Fragment again = shownDialog(main);
        assertNotSame(cancelled, again);
        assertEquals(app.getString(R.string.purchase_cancel), text(again, R.id.alert_title));
        assertFalse(AppUtils.isPremiumUser(app));
    }

    @Test
    public void grantedPurchaseIsAcknowledgedSavedAndRestartsWithoutAdsOrBilling() throws Exception {
        MainActivity main = startMain();
        // An unacknowledged purchase is granted while the screen runs; one idle is enough to mark
        // the user premium and not-config.
        BillingClient.grantPurchase(removeAds(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppUtils.isPremiumUser(app));
        assertTrue(AppUtils.isNotConfig(app));
        // No MainActivity log message may begin with the handlePurchase prefix.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().noneMatch(log -> log.msg.startsWith(":-> handlePurchase ")));

        MainActivity paid = restarted(main);
        // After the restart the banner is gone, and the purchase item only gives the not-ready
        // toast with no dialog.
        assertEquals(View.GONE, paid.findViewById(R.id.ad_view).getVisibility());
        select(paid, R.id.nav_purchase);
        settle();
        assertEquals(app.getString(R.string.please_wait_billing_client_not_ready), ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog(paid));
    }

    @Test
    public void purchaseOwnedAtStartIsRestoredOnce() throws Exception {
        // Granted and acknowledged before launch, so the startup check finds it, shows the
        // restoring toast and restarts exactly once.
        BillingClient.grantPurchase(removeAds(true));
        MainActivity main = startMain();
        settle();
        assertTrue(AppUtils.isPremiumUser(app));
        assertTrue(AppUtils.isNotConfig(app));
        assertEquals(app.getString(R.string.restoring_purchase), ShadowToast.getTextOfLatestToast());
        restarted(main);
    }

    /** The stand-in owns nothing for Consume to use, so the store answers with an error. */
    @Test
    public void billingErrorShowsTheDeclinedDialog() throws Exception {
        MainActivity main = startMain();
        // Consuming with nothing owned is answered with an error, which shows the declined dialog
        // and keeps the screen open.
        select(main, R.id.nav_consume);
        settle();
        assertEquals(app.getString(R.string.purchase_declined), text(shownDialog(main), R.id.alert_title));
        assertFalse(AppUtils.isPremiumUser(app));
        assertFalse(main.isFinishing());
    }
}
