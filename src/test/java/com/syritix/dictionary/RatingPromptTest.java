/*
 * Tests the share and rate prompt that appears a second after launch. The stored launch count is
 * seeded, the app is started, and the prompt title is read. A stored rating_yes count and being
 * offline each suppress the prompt.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest extends AppTestSupport {

    /** Starts the app after launchesBefore launches; the title of the prompt a second later, or null. */
    private String promptAfterLaunch(int launchesBefore) throws Exception {
        // Seeds the stored launch count; startMain must raise it by one, with no dialog until a
        // second has passed.
        AppUtils.getPrefs(app).edit().putInt("launches", launchesBefore).commit();
        MainActivity main = startMain();
        assertEquals(launchesBefore + 1, AppUtils.getLaunches(AppUtils.getPrefs(app)));
        assertNull(shownDialog(main));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment dialog = shownDialog(main);
        main.finish();
        return dialog == null ? null : text(dialog, R.id.alert_title);
    }

    @Test
    public void everyFifthLaunchFromTheLimitAsksToShareOrRate() throws Exception {
        // Seeds 19 and 24 make launches 20 and 25, which ask to share and rate; seeds 14 and 20
        // make launches 15 and 21, which show nothing.
        assertEquals(app.getString(R.string.share_title), promptAfterLaunch(19));
        assertEquals(app.getString(R.string.rate), promptAfterLaunch(24));
        assertNull(promptAfterLaunch(14));
        assertNull(promptAfterLaunch(20));

        // Once rating_yes is non-zero, launch 25 shows nothing; after resetting it, being offline
        // also suppresses the prompt.
        AppUtils.incrementRatingYes(AppUtils.getPrefs(app));
        assertNull(promptAfterLaunch(24));
        AppUtils.getPrefs(app).edit().putInt("rating_yes", 0).commit();
        goOffline();
        assertNull(promptAfterLaunch(24));
    }
}
