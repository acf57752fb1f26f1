/*
 * Loads the shipped JSON settings once, on the first getInstance, and serves typed values by key;
 * IFAdsConfigManager and PrivacyURLManager read their sections through it. A failed read leaves
 * config null, which isConfigPrepared reports and getConfigValueByKey answers with null.
 */
package com.garlavel.config;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

/**
 * The settings shipped with the app in garlavel_config.json, read from the class path.
 */
public class IFConfigManager {
    private static final String TAG = "IFConfigManager";
    private static final String CONFIG_FILE = "garlavel_config.json";
    protected static IFConfigManager instance;

    private JSONObject config = null;

    public static synchronized IFConfigManager getInstance() {
        if (instance == null) {
            instance = new IFConfigManager();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            // The file is read through the class loader, so it must sit at the root of the class
            // path; a missing file yields a null stream, and the failure ends in the catch below.
            InputStream in = IFConfigManager.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
            config = JSON.parseObject(in, JSONObject.class);
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "load: cannot read " + CONFIG_FILE, e);
        }
    }

    public boolean isConfigPrepared() {
        return config != null;
    }

    public <T> T getConfigValueByKey(String key, Class<T> clazz) {
        if (config == null) {
            return null;
        }
        return config.getObject(key, clazz);
    }
}
