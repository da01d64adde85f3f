/*
 * Checks how the app handles remote config: which values start saves, and which dialog a fetched
 * version and force flag bring up. serve writes properties lines to a temp file and puts its path
 * in the system property named by FirebaseRemoteConfig.SERVER_FILE_PROPERTY, which the fetch then
 * reads. noServer clears that property after each test. Each update case depends on the order of
 * starts, because the dialog shows up one start after the fetch that brought the newer version.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends AppTestSupport {

    @After
    public void noServer() {
        // System properties are shared by the whole JVM, so without this a served file would leak
        // into the next test's fetch.
        System.clearProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY);
    }

    /** Points the config stand-in's fetch at a file holding these lines. */
    private static void serve(String lines) throws Exception {
        File file = File.createTempFile("remoteconfig", ".properties");
        // The file is removed only when the JVM exits, not after the test, so every serve call
        // leaves one more temp file for the rest of the run.
        file.deleteOnExit();
        Files.writeString(file.toPath(), lines);
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, file.getPath());
    }

    /** Clicks the button and checks that it opened the store and closed the app. */
    private void assertStoreAndFinish(MainActivity main, Fragment dialog, int button) {
        dialog.requireView().findViewById(button).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void startSavesTheDefaultsAndAFailedFetchKeepsThem() throws Exception {
        // No serve call comes before this start, so no file is set for the fetch and the saved
        // values below can only be the defaults.
        MainActivity main = startMain();

        Map<String, ?> saved = AppUtils.getPrefs(app).getAll();
        assertEquals(false, saved.get("force_update"));
        // The default remote version is 2, the same version code that StartTest expects in the
        // drawer header, so no update is due and no dialog opens.
        assertEquals(2, saved.get("remote_version"));
        assertEquals("https://short.example/app", saved.get("short_url"));
        assertEquals(true, saved.get("show_ads"));
        assertEquals(false, saved.get("show_native_ads"));
        assertEquals(true, saved.get("show_google_ads_first"));
        assertNull(shownDialog(main));
    }

    @Test
    public void aNewerVersionAsksForAForceOrSoftUpdate() throws Exception {
        // Keys carry the _tamil_dictionary suffix. Version 2 matches the default, so only the
        // short URL and the ads flag change here.
        serve("fcupdate_tamil_dictionary=false\nfcupdate_tamil_dictionary_version=2\n"
                + "short_url_tamil_dictionary=https://short.example/new\nshow_interstitial_ads_tamil_dictionary=false\n");
        MainActivity main = startMain();
        assertNull(shownDialog(main));
        assertEquals("https://short.example/new", AppUtils.getShortUrl(app));
        // The served show_interstitial_ads_tamil_dictionary=false is the value isShowAds reads.
        assertFalse(AppUtils.isShowAds(app));
        main.finish();

        // The soft check compares with the version saved at start, the one active before this
        // fetch, so the newer version is asked for from the next start on.
        serve("fcupdate_tamil_dictionary=false\nfcupdate_tamil_dictionary_version=3\n");
        // On this start the saved version is still 2 while the fetch saves 3, so it shows no
        // dialog and is closed at once. On the next start 3 is compared with 2 and the soft dialog
        // appears.
        startMain().finish();
        main = startMain();
        Fragment soft = shownDialog(main);
        assertEquals(app.getString(R.string.update_soft_text), text(soft, R.id.alert_body));
        assertStoreAndFinish(main, soft, R.id.positiveButton);

        serve("fcupdate_tamil_dictionary=true\nfcupdate_tamil_dictionary_version=3\n");
        main = startMain();
        // The force dialog is expected on this very start. Its title, body and button ids
        // (alert_title, positive) differ from the soft dialog's (positiveButton).
        Fragment force = shownDialog(main);
        assertEquals(app.getString(R.string.update), text(force, R.id.alert_title));
        assertEquals(app.getString(R.string.update_text), text(force, R.id.alert_body));
        assertStoreAndFinish(main, force, R.id.positive);
    }
}
