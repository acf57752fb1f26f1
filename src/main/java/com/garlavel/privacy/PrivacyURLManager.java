package com.garlavel.privacy;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The policy pages' addresses, by URLType name, from privacy_urls.properties shipped with the app.
 */
public class PrivacyURLManager {
    private static final String TAG = "PrivacyURLManager";
    private static final String URLS_FILE = "privacy_urls.properties";
    protected static PrivacyURLManager instance;

    private final Properties urls = new Properties();

    public static synchronized PrivacyURLManager getInstance() {
        if (instance == null) {
            instance = new PrivacyURLManager();
            try {
                InputStream in = PrivacyURLManager.class.getClassLoader().getResourceAsStream(URLS_FILE);
                instance.urls.load(in);
                in.close();
            } catch (Exception e) {
                Log.e(TAG, "getInstance: cannot read " + URLS_FILE, e);
            }
        }
        return instance;
    }

    public String getURLByType(URLType type) {
        return urls.getProperty(type.name());
    }
}
