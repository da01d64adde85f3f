/*
 * Checks ActivitySearch, the screen for a single word. It opens the screen for a word id built by
 * ActivitySearch.Companion.newIntent and checks the title, the detail cards, the favourite toggle,
 * sharing and the up button. isFavourite scans the whole favourites list from the database for the
 * id. An id with no word must close the screen at once.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritix.dictionary.db.Word;
import com.syritix.dictionary.search.ActivitySearch;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordDetailTest extends AppTestSupport {

    private ActivitySearch open(int id) {
        // The activity is set up right away, so its views are filled and can be read directly.
        return Robolectric.buildActivity(ActivitySearch.class, ActivitySearch.Companion.newIntent(app, id)).setup().get();
    }

    private boolean isFavourite(int id) {
        for (Word word : AppUtils.getDatabase(app).getFavouriteWords()) {
            if (word.getId() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheWordItsCardsAndKeepsTheFavourite() throws Exception {
        // startMain runs first so that the database has been copied before ActivitySearch reads
        // it.
        startMain();
        // Id 1 is "apple" in the bundled database.
        ActivitySearch detail = open(1);

        String shown = ((TextView) detail.findViewById(R.id.mainWord)).getText().toString();
        assertTrue(shown.contains("apple") && shown.contains("ஆப்பிள்"));
        // apple: one meaning entry and one Tamil example, each a card; its empty synonyms are hidden.
        LinearLayout cards = detail.findViewById(R.id.linearLayoutDetail);
        assertEquals(2, cards.getChildCount());
        View meaningCard = cards.getChildAt(0);
        assertTrue(((TextView) meaningCard.findViewById(R.id.meaning)).getText().toString().startsWith("Meaning: "));
        assertEquals(View.GONE, meaningCard.findViewById(R.id.synonyms).getVisibility());

        // Each click flips the favourite state, so two clicks return the word to not being a
        // favourite.
        detail.findViewById(R.id.favorite).performClick();
        assertTrue(isFavourite(1));
        detail.findViewById(R.id.favorite).performClick();
        assertTrue(!isFavourite(1));

        detail.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser, and the chooser carries the real share intent in
        // EXTRA_INTENT.
        Intent shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text quotes the English word and then its Tamil meaning after பொருள்.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("'apple', பொருள் = 'ஆப்பிள்'"));

        // The home (up) menu item closes the screen.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anUnknownWordClosesTheScreen() throws Exception {
        startMain();
        // 999 matches no word, so the screen finishes during setup.
        assertTrue(open(999).isFinishing());
    }
}
