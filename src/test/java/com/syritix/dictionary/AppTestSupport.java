package com.syritix.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.syritix.dictionary.db.DatabaseHelper;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does and waits for its background work; resets what a process keeps. */
public abstract class AppTestSupport {

    protected final MyApplication app = ApplicationProvider.getApplicationContext();
    protected ActivityController<? extends Activity> mainController;

    /**
     * Static state lives on across tests in one JVM, where Android would start a new process: the
     * database helper, Firebase's apps, and the view model factory, which keeps the first
     * Application (activity 1.3.1 gives no creation extras).
     */
    @After
    public void newProcess() throws Exception {
        for (Field field : new Field[]{AppUtils.class.getDeclaredField("mDatabaseHelper"),
                DatabaseHelper.class.getDeclaredField("instance"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper until the condition holds; background threads get time between runs. */
    protected static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The manifest's launcher activity, started and shown, with the dictionary copied and the history loaded. */
    protected MainActivity startMain() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        mainController = Robolectric.buildActivity(launcher, launch).setup();
        MainActivity main = (MainActivity) mainController.get();
        idleUntil(() -> AppUtils.isDbExist(app) && historyShown(main));
        return main;
    }

    protected static boolean historyShown(MainActivity main) {
        RecyclerView history = main.findViewById(R.id.recyclerView);
        return main.findViewById(R.id.textNoHistory).getVisibility() == View.VISIBLE
                || history.getVisibility() == View.VISIBLE && history.getAdapter() != null;
    }

    protected static void select(MainActivity main, int itemId) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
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
