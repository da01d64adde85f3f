package com.syritix.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;
import com.syritix.dictionary.db.DatabaseHelper;
import com.syritix.dictionary.util.AppUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does and waits for its background work; resets what a process keeps. */
public abstract class AppTestSupport {

    protected final MyApplication app = ApplicationProvider.getApplicationContext();

    /** Static state lives on across tests in one JVM, where Android would start a new process. */
    @After
    public void newProcess() throws Exception {
        for (Field field : new Field[]{AppUtils.class.getDeclaredField("mDatabaseHelper"),
                DatabaseHelper.class.getDeclaredField("instance")}) {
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

    /** The manifest's launcher activity, started and shown, with its history loaded. */
    protected MainActivity startMain() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        MainActivity main = (MainActivity) controller.get();
        idleUntil(() -> historyShown(main));
        return main;
    }

    protected static boolean historyShown(MainActivity main) {
        return main.findViewById(com.syritix.dictionary.tamil.R.id.textNoHistory).getVisibility() == View.VISIBLE
                || main.findViewById(com.syritix.dictionary.tamil.R.id.recyclerView).getVisibility() == View.VISIBLE
                && ((androidx.recyclerview.widget.RecyclerView) main.findViewById(com.syritix.dictionary.tamil.R.id.recyclerView)).getAdapter() != null;
    }
}
