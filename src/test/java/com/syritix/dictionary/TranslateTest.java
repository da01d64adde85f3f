/*
 * Checks the Translate drawer item. Online, it starts TranslateActivity, which loads the Google
 * Translate page with JavaScript on. Offline, it shows the no_internet toast and starts nothing.
 * The same MainActivity is used for both cases, with goOffline called between them.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.syritix.dictionary.tamil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest extends AppTestSupport {

    @Test
    public void translateOpensThePageOnlineAndToastsOffline() throws Exception {
        MainActivity main = startMain();

        select(main, R.id.nav_translate);
        // This takes the started intent off the queue, so the offline check below sees only what
        // the second selection starts.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), started.getComponent().getClassName());
        // The captured intent is used to build a real TranslateActivity, so the WebView it sets up
        // can be inspected.
        WebView webView = Robolectric.buildActivity(TranslateActivity.class, started).setup().get().findViewById(R.id.webView);
        // The sl=en and tl=ta parameters set English as the source language and Tamil as the
        // target.
        assertEquals("https://translate.google.com/#view=home&op=translate&sl=en&tl=ta", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        goOffline();
        select(main, R.id.nav_translate);
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Null means the offline selection started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
