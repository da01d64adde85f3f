/*
 * Drives the main screen's navigation drawer and back key under Robolectric. The first test covers
 * the link items. Their started intents are read from the shadows, and choosers are unwrapped to
 * the intent they carry. Other tests cover the exit confirmation and the order in which back
 * closes things. Drawer slides are run to completion by settle, because nothing draws frames here.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestSupport {

    /**
     * Checks that the intent is a chooser and returns the intent it wraps, so callers can assert
     * on the real action.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Runs the drawer's slide to its end, as the next drawn frame would (nothing is drawn here). */
    private static void settle(DrawerLayout drawer) {
        // Moves the clock a second so the slide's time passes, lets computeScroll move the drawer
        // to its end, then idles again to run what the scroll posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linkItemsStartTheirIntents() throws Exception {
        MainActivity main = startMain();

        select(main, R.id.nav_rate);
        // The rate intent is read from the application's shadow, while the other items are read
        // from the activity's shadow.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Rating counts as accepted once the store page has been opened.
        assertEquals(1, AppUtils.getRatingYes(AppUtils.getPrefs(app)));

        select(main, R.id.nav_sendfeedback);
        Intent mail = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        select(main, R.id.nav_privacy_policy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy.example/home", privacy.getDataString());

        select(main, R.id.nav_share);
        assertEquals(app.getString(R.string.share_text) + AppUtils.getShortUrl(app),
                chosen(shadowOf(main).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));

        // Offline, rate only shows the no-internet toast: no activity is started and the count
        // stays at 1.
        goOffline();
        select(main, R.id.nav_rate);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, AppUtils.getRatingYes(AppUtils.getPrefs(app)));
    }

    @Test
    public void exitAsksThenFinishes() throws Exception {
        MainActivity main = startMain();
        select(main, R.id.nav_exit);
        Fragment dialog = shownDialog(main);
        assertEquals(app.getString(R.string.exit), text(dialog, R.id.alert_title));
        // The activity only finishes after the dialog's positive button is pressed.
        assertFalse(main.isFinishing());

        dialog.requireView().findViewById(R.id.positiveButton).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesSearchThenDrawerThenLeavesAndLongBackTogglesTheDrawer() throws Exception {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        KeyEvent longBack = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Long back returns true and opens the drawer; a second long back closes it.
        assertTrue(main.onKeyLongPress(KeyEvent.KEYCODE_BACK, longBack));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onKeyLongPress(KeyEvent.KEYCODE_BACK, longBack);
        settle(drawer);
        // isDrawerVisible being false means the drawer is fully closed, not just sliding shut.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));

        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.onActionViewExpanded();
        // Opened without animation, so it is open at once with no settle.
        drawer.openDrawer(GravityCompat.START, false);
        // With search expanded and the drawer open, back collapses only the search and leaves the
        // drawer open.
        main.onBackPressed();
        assertTrue(search.isIconified());
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The second back closes the drawer without leaving; the third one finishes the activity.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
