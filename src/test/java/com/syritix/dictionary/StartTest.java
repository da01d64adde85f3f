/*
 * Checks the first start of MainActivity. The test expects the dictionary database to be copied
 * into the app's data folder, the empty-history text to be shown, and the drawer header to carry
 * the app name with version "1.1" and code 2.
 */
package com.syritix.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.syritix.dictionary.tamil.R;
import com.syritix.dictionary.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void firstStartCopiesTheDictionaryAndShowsNoHistory() throws Exception {
        MainActivity main = startMain();

        // The copy is expected at dataDir/databases/tamil.db.
        assertTrue(new File(app.getApplicationInfo().dataDir, "databases/tamil.db").isFile());
        assertTrue(AppUtils.isDbExist(app));
        assertEquals(View.VISIBLE, main.findViewById(R.id.textNoHistory).getVisibility());
        TextView header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.drawer_title);
        // The header text is the app_name_version string formatted with "1.1" and 2.
        assertEquals(app.getString(R.string.app_name_version, "1.1", 2), header.getText().toString());
    }
}
