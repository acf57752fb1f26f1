/*
 * Caches the "privacy_urls" object from IFConfigManager on the first getInstance and looks each
 * address up under the URLType constant's name, e.g. KIDS_PRIVACY.
 */
package com.garlavel.privacy;

import com.alibaba.fastjson.JSONObject;
import com.garlavel.config.IFConfigManager;

/**
 * The policy pages' addresses, by URLType name, from the "privacy_urls" settings.
 */
public class PrivacyURLManager {
    protected static PrivacyURLManager instance;

    private JSONObject urls = null;

    public static synchronized PrivacyURLManager getInstance() {
        if (instance == null) {
            instance = new PrivacyURLManager();
            instance.urls = IFConfigManager.getInstance().getConfigValueByKey("privacy_urls", JSONObject.class);
        }
        return instance;
    }

    public String getURLByType(URLType type) {
        // An absent key gives null; if the whole section was missing, urls is null and this call
        // throws.
        return urls.getString(type.name());
    }
}
