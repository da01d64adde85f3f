// Stand-in for Firebase Remote Config: defaults come from an XML resource, and the "server" is a
// local java.util.Properties file (key=value lines) named by the system property
// "remoteconfig.file". fetchAndActivate() activates that file's values over the defaults, and
// fails (no server) when the property is unset or names no file.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * An activated value, when present, shadows the default for its key. fetchAndActivate() here
 * finishes at once and gives true on every success, where Firebase gives false when the fetched
 * values were already active.
 */
public class FirebaseRemoteConfig {
    /** The system property naming the local "server" file. */
    public static final String SERVER_FILE_PROPERTY = "remoteconfig.file";

    private static final Set<String> TRUE_VALUES = Set.of("1", "true", "t", "yes", "y", "on");
    /** One config per FirebaseApp object (identity: a re-initialized app gets a fresh config). */
    private static final Map<FirebaseApp, FirebaseRemoteConfig> INSTANCES = new IdentityHashMap<>();

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(app, a -> new FirebaseRemoteConfig(a.getApplicationContext()));
        }
    }

    /** Accepts the settings; the fetch interval is not enforced. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        Map<String, String> parsed = new HashMap<>();
        // The XML is parsed on the calling thread before the task returns, unlike Firebase, which
        // sets defaults asynchronously.
        try (XmlResourceParser parser = context.getResources().getXml(xmlResId)) {
            String element = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    element = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(element)) {
                        key = parser.getText();
                    } else if ("value".equals(element)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            parsed.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                    element = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    /** Activates the values of the "server" file; fails when there is none. */
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(SERVER_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return Tasks.forException(new Exception(
                    "No remote config server: system property " + SERVER_FILE_PROPERTY + " names no file"));
        }
        Properties fetched = new Properties();
        try (InputStream in = Files.newInputStream(new File(path).toPath());
                Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            fetched.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            activated.clear();
            for (String key : fetched.stringPropertyNames()) {
                activated.put(key, fetched.getProperty(key));
            }
        }
        return Tasks.forResult(true);
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        return value != null && TRUE_VALUES.contains(value.trim().toLowerCase(Locale.ROOT));
    }

    public long getLong(String key) {
        String value = getValue(key);
        if (value == null) {
            return 0L;
        }
        // An unparsable activated value gives 0 here; Firebase falls back to the default value
        // first.
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    private synchronized String getValue(String key) {
        return activated.containsKey(key) ? activated.get(key) : defaults.get(key);
    }
}
