package com.syritix.dictionary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/** What the drawer, update and prompt tests share. */
abstract class MainScreenSupport extends AppTestSupport {

    /**
     * AndroidViewModelFactory keeps the first Application in a static field, and activity 1.3.1
     * gives no creation extras: without this, a later test's view model copies and reads the
     * dictionary in the first test's data folder.
     */
    @Before
    @After
    public void newViewModelFactory() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** The drawer ignores its items until the dictionary copy is done; startMain may return before. */
    protected MainActivity startMainWithDictionary() throws Exception {
        MainActivity main = startMain();
        idleUntil(() -> AppUtils.isDbExist(app));
        return main;
    }

    protected static void select(MainActivity main, int itemId) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
    }

    protected void goOffline() {
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The AlertDialogFragment on screen, or null. */
    protected static Fragment shownDialog(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
    }

    protected static String text(Fragment dialog, int viewId) {
        return ((TextView) dialog.requireView().findViewById(viewId)).getText().toString();
    }
}
