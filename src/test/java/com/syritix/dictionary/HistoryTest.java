/*
 * Tests the history list on the main screen. A history entry is written straight to the database,
 * and pausing and resuming the screen reloads the list. The single row is bound, clicked to open
 * the word, and then removed.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syritix.dictionary.search.ActivitySearch;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTestSupport {

    @Test
    public void historyRefreshesOnReturnOpensAWordAndLosesARemovedOne() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);

        // A word looked at elsewhere shows when the main screen comes back.
        AppUtils.getDatabase(app).updateHistory(6, 1);
        // The pause-resume pair is what makes the list reload; the test then waits until it holds
        // exactly one row.
        mainController.pause().resume();
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.textNoHistory).getVisibility());

        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("book(புத்தகம்)", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());

        row.itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The row opens ActivitySearch with id 6 under the key ActivitySearch reads.
        assertEquals(ActivitySearch.class.getName(), opened.getComponent().getClassName());
        assertEquals(6, opened.getIntExtra(AppUtils.INTENT_EXTRAS, -1));

        // The row's remove button empties the history both on screen and in the database.
        row.itemView.findViewById(R.id.remove).performClick();
        idleUntil(() -> main.findViewById(R.id.textNoHistory).getVisibility() == View.VISIBLE);
        assertEquals(0, AppUtils.getDatabase(app).getHistoryWords().size());
    }
}
