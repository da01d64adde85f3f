package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestSupport {

    private ActivityViewPager openFavourites(MainActivity main) {
        select(main, R.id.nav_favorite);
        return Robolectric.buildActivity(ActivityViewPager.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void favouritesAreListedAndOpen() throws Exception {
        MainActivity main = startMain();
        Word book = AppUtils.getDatabase(app).getWordById(6);
        AppUtils.getDatabase(app).updateFavourite(book, 1);

        ActivityViewPager favourites = openFavourites(main);
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("book(புத்தகம்)", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());

        row.itemView.performClick();
        Intent opened = shadowOf(favourites).getNextStartedActivity();
        assertEquals(6, opened.getIntExtra(AppUtils.INTENT_EXTRAS, -1));
    }

    @Test
    public void noFavouritesShowsTheEmptyTextAndNoIdClosesTheScreen() throws Exception {
        ActivityViewPager favourites = openFavourites(startMain());
        idleUntil(() -> favourites.findViewById(R.id.textNoData).getVisibility() == View.VISIBLE);

        assertTrue(Robolectric.buildActivity(ActivityViewPager.class, new Intent(app, ActivityViewPager.class)).create().get().isFinishing());
    }
}
