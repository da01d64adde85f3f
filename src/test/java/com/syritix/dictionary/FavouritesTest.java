/*
 * Tests the favourites screen, ActivityViewPager, opened from the drawer item. Robolectric does
 * not start activities itself, so openFavourites builds the screen from the intent the main screen
 * asked for. The tests cover a listed favourite that opens by id and releases its speech engine,
 * the empty text, and a screen started without an id. They also check that a deleted dictionary
 * file leaves no favourites and makes updates fail.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syritix.dictionary.db.Word;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;
import com.syritix.dictionary.viewpager.ActivityViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestSupport {

    private ActivityController<ActivityViewPager> openFavourites(MainActivity main) {
        select(main, R.id.nav_favorite);
        // Builds and shows the activity from the intent the main screen recorded as started.
        return Robolectric.buildActivity(ActivityViewPager.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void favouritesAreListedAndOpen() throws Exception {
        MainActivity main = startMain();
        Word book = AppUtils.getDatabase(app).getWordById(6);
        // Word 6 is marked favourite directly in the database before the screen opens.
        AppUtils.getDatabase(app).updateFavourite(book, 1);

        ActivityController<ActivityViewPager> controller = openFavourites(main);
        ActivityViewPager favourites = controller.get();
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        // The adapter is set after background loading, so the test waits for it.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Row 0 is created and bound through the adapter itself, giving a view holder whose text
        // can be read and clicked.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("book(புத்தகம்)", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());

        row.itemView.performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        // The click opens the word with id 6 under INTENT_EXTRAS.
        assertEquals(6, opened.getIntExtra(AppUtils.INTENT_EXTRAS, -1));

        // A screen destroyed without closeActivity still releases its speech engine.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(favourites.getTextToSpeech()).isShutdown());
    }

    @Test
    public void noFavouritesShowsTheEmptyTextAndNoIdClosesTheScreen() throws Exception {
        ActivityViewPager favourites = openFavourites(startMain()).get();
        idleUntil(() -> favourites.findViewById(R.id.textNoData).getVisibility() == View.VISIBLE);

        // An intent without the id extra makes the screen finish right after create.
        assertTrue(Robolectric.buildActivity(ActivityViewPager.class, new Intent(app, ActivityViewPager.class)).create().get().isFinishing());
    }

    @Test
    public void aMissingDictionaryFileGivesNoFavouritesAndUpdatesNothing() throws Exception {
        MainActivity main = startMain();
        Word book = AppUtils.getDatabase(app).getWordById(6);
        // Deleting the file must succeed, so the checks below really run without the dictionary
        // file.
        assertTrue(new File(app.getApplicationInfo().dataDir, "databases/tamil.db").delete());

        ActivityViewPager favourites = openFavourites(main).get();
        idleUntil(() -> favourites.findViewById(R.id.textNoData).getVisibility() == View.VISIBLE);
        // Both the favourite update and the history update report failure.
        assertFalse(AppUtils.getDatabase(app).updateFavourite(book, 1));
        assertFalse(AppUtils.getDatabase(app).updateHistory(6, 1));
    }
}
