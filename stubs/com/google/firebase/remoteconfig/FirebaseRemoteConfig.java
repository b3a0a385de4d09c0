// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig
// (Firebase is not available here): defaults from an XML resource, fetch, activate and the typed
// getters, on the real play-services-tasks Task. Nothing contacts a network: the values a test puts
// in serverValues stand for the server's; fetch() copies them into the fetched set, activate() makes
// the fetched set active.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    /** The values the server would send; tests set them. */
    public static final Map<String, String> serverValues = new ConcurrentHashMap<>();
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** The instance of the default FirebaseApp. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /** Replaces the defaults with the entries of an XML resource (a defaultsMap of entry/key/value). */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Read the default key/value entries from res/xml/remote_config_defaults
        Context configContext = app.getApplicationContext();
        HashMap<String, String> defaults = new HashMap<>();
        try {
            Resources resources = configContext.getResources();
            if (resources != null) {
                XmlResourceParser xml = resources.getXml(resourceId);
                if (xml != null) {
                    int eventType = xml.getEventType();
                    String tagName = null;
                    String key = null;
                    String value = null;
                    // Each pull event is handled once. START_TAG remembers the tag name, TEXT
                    // under key or value stores it, and the END_TAG of an entry commits the pair
                    // only when both parts were seen. An entry missing either part is dropped, and
                    // a repeated key keeps its last value.
                    for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                        if (eventType == XmlPullParser.START_TAG) {
                            tagName = xml.getName();
                        } else if (eventType == XmlPullParser.END_TAG) {
                            if (xml.getName().equals("entry")) {
                                if (key != null && value != null) {
                                    defaults.put(key, value);
                                }
                                key = null;
                                value = null;
                            }
                            // Clearing the tag at every end tag keeps whitespace text between
                            // elements from overwriting key or value.
                            tagName = null;
                        } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                            if (tagName.equals("key")) {
                                key = xml.getText();
                            } else if (tagName.equals("value")) {
                                value = xml.getText();
                            }
                        }
                    }
                    xml.close();
                }
            }
        } catch (XmlPullParserException | IOException e) {
        }
        // Runs even when parsing stopped on an error, so entries read before it are still passed
        // on. An empty map is passed on too.
        synchronized (this) {
            this.defaults = defaults;
        }
        return Tasks.forResult(null);
    }

    /** Gets the server's values into the fetched set; they take effect on activate(). */
    public synchronized Task<Void> fetch() {
        fetched = new HashMap<>(serverValues);
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; false when there was no fetch since the last activation. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    /** The active value, else the default, else null. */
    private synchronized String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    /** True for 1, true, t, yes, y, on (any case); false otherwise. */
    public boolean getBoolean(String key) {
        String value = value(key);
        return value != null && TRUE.matcher(value).matches();
    }

    /** The value as a long; 0 when missing or not a number. */
    public long getLong(String key) {
        String value = value(key);
        try {
            return value != null ? Long.parseLong(value.trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
