/*
 * Runs a dictionary search off the main thread and passes the result to the search UI.
 * doInBackground queries the content provider's search path for the typed text. onPostExecute
 * opens a single match directly when type is 1 and otherwise installs the rows as suggestions on
 * the SearchView. Every non-null cursor it receives is closed there.
 */
package com.syritix.dictionary;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.appcompat.widget.SearchView;

import com.syritix.dictionary.db.DatabaseHelper.Columns;
import com.syritix.dictionary.db.DictionaryContentProvider;
import com.syritix.dictionary.search.SearchCursorAdapter;
import com.syritix.dictionary.search.SearchCursorAdapter.SearchWord;
import com.syritix.dictionary.util.AppUtils;

public class SearchSuggestionsTask extends AsyncTask<String, Void, Cursor> {
    private SearchView searchView;
    private MainActivity activity;
    /**
     * 1 means jump straight to the word when the search has exactly one match; any other value
     * always shows suggestions.
     */
    private byte type;

    public SearchSuggestionsTask(SearchView searchView, MainActivity activity, byte type) {
        this.searchView = searchView;
        this.activity = activity;
        this.type = type;
    }

    @Override
    protected Cursor doInBackground(String... strings) {
        if (!TextUtils.isEmpty(strings[0])) {
            try {
                // The text is appended as an already encoded path segment after "search", so it is
                // not escaped again.
                Uri uri = DictionaryContentProvider.contentUri.buildUpon().appendPath("search").appendEncodedPath(strings[0]).build();
                String[] projection = {Columns.idColumn, Columns.wordColumn, Columns.tamilColumn};
                // An empty query, or a query that throws, yields null; exceptions are logged and
                // reported.
                return activity.getContentResolver().query(uri, projection, null, null, null);
            } catch (Exception e) {
                AppUtils.logThrowable("DataLoader", e.getMessage(), e);
                AppUtils.logException(e, "DataLoader", "Exception getCursor during doInBackground");
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            // A single hit with type 1 is read into a SearchWord before the cursor is closed, then
            // passed to the activity instead of a suggestion list.
            if (cursor.getCount() == 1 && type == 1) {
                SearchWord word = new SearchWord(cursor);
                cursor.close();

                if (activity != null)
                    activity.onSearchItemSelected(word);
            } else {
                SearchCursorAdapter suggestionsAdapter = null;

                try {
                    // The adapter gets the cursor returned by AppUtils.toIdCursor; the original
                    // cursor is closed in finally whether or not that succeeds.
                    suggestionsAdapter = new SearchCursorAdapter(activity, AppUtils.toIdCursor(cursor), 0);
                } catch (Exception e) {
                    AppUtils.logThrowable("DataLoader", e.getMessage(), e);
                } finally {
                    cursor.close();
                }

                if(searchView != null && suggestionsAdapter != null)
                    searchView.setSuggestionsAdapter(suggestionsAdapter);
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }
}
