/*
 * Exercises search from the toolbar's SearchView against the bundled dictionary. The tests cover
 * typed prefixes giving suggestions, a tapped suggestion opening ActivitySearch, and submitted
 * queries opening a single match or nothing. suggestions waits until the SearchView holds a
 * different adapter from the one passed in, then reads the text of every row. historyIds reads
 * back which words were recorded as history.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;

import com.syritix.dictionary.db.Word;
import com.syritix.dictionary.search.ActivitySearch;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    private SearchView searchView(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private static List<String> suggestions(SearchView searchView, CursorAdapter before) {
        // It waits for a change rather than for a non-null adapter, so a second query is not
        // answered by the first query's adapter. Pass null before the first query.
        idleUntil(() -> searchView.getSuggestionsAdapter() != before);
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        List<String> texts = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // Column index 1 holds the shown word text that the asserts compare.
            texts.add(cursor.getString(1));
        }
        return texts;
    }

    private List<Integer> historyIds() {
        List<Integer> ids = new ArrayList<>();
        for (Word word : AppUtils.getDatabase(app).getHistoryWords()) {
            ids.add(word.getId());
        }
        return ids;
    }

    @Test
    public void suggestionsComeFromTheEnglishOrTheTamilColumn() throws Exception {
        SearchView searchView = searchView(startMain());

        searchView.setQuery("app", false);
        // The order comes from the query result, not from sorting: "appear" comes after "apply".
        assertEquals(List.of("apple", "application", "apply", "appear", "approve"), suggestions(searchView, null));

        searchView.setQuery("பு", false);
        // A Tamil prefix is matched against the Tamil column. The current adapter is passed so the
        // wait ends only when this query's adapter arrives.
        assertEquals(List.of("புத்தகம்"), suggestions(searchView, searchView.getSuggestionsAdapter()));

        // A tapped suggestion opens that word and marks it as history.
        CursorAdapter adapter = searchView.getSuggestionsAdapter();
        // The cursor is moved to row 0 so that getView binds the first suggestion.
        adapter.getCursor().moveToFirst();
        TextView row = (TextView) adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.wordTitle);
        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), opened.getComponent().getClassName());
        // 6 is the id of புத்தகம் in the bundled database, and it is also the only id recorded in
        // history.
        assertEquals(6, opened.getIntExtra(AppUtils.INTENT_EXTRAS, -1));
        assertEquals(List.of(6), historyIds());
    }

    @Test
    public void submitOpensASingleMatchAndStartsNothingForEmptyOrUnknownWords() throws Exception {
        MainActivity main = startMain();
        SearchView searchView = searchView(main);

        searchView.setQuery("", true);
        searchView.setQuery("qqq", true);
        // The test idles, sleeps, then idles again so any search work posted back to the main
        // thread has finished before it asserts that nothing started.
        idleUntil(() -> true);
        Thread.sleep(300);
        idleUntil(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Neither the empty query nor the unknown one installed a suggestions adapter.
        assertNull(searchView.getSuggestionsAdapter());

        searchView.setQuery("zebra", true);
        // "zebra" matches exactly one word (id 24), so submitting opens it directly and collapses
        // the search view.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(24, opened.getIntExtra(AppUtils.INTENT_EXTRAS, -1));
        assertEquals(List.of(24), historyIds());
        assertTrue(searchView.isIconified());

        // The provider's cursor is closed when it opens a single word and when it holds nothing.
        for (String query : new String[]{"zebra", "qqq"}) {
            // The task's two steps are called directly, on the test thread, so the returned cursor
            // can be inspected after onPostExecute.
            SearchSuggestionsTask task = new SearchSuggestionsTask(searchView, main, (byte) 1);
            Cursor cursor = task.doInBackground(query);
            task.onPostExecute(cursor);
            assertTrue(cursor.isClosed());
        }
    }
}
