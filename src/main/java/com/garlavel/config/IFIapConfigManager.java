/*
 * Holds the product catalogue: init parses a JSON array into IFIapInfo objects keyed by id,
 * replacing anything stored by an earlier init, and lookups read that map.
 */
package com.garlavel.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlavel.config.model.IFIapInfo;

import java.util.HashMap;

/**
 * Products by id, from a JSON array of {id, name, price, managed}.
 */
public class IFIapConfigManager {
    protected static IFIapConfigManager instance;

    private final HashMap<String, IFIapInfo> iapInfos = new HashMap<>();

    public static synchronized IFIapConfigManager getInstance() {
        if (instance == null) {
            instance = new IFIapConfigManager();
        }
        return instance;
    }

    public void init(String json) {
        // Clearing first makes init a full replacement, so products dropped from the new JSON are
        // no longer found.
        iapInfos.clear();
        for (Object item : JSONArray.parseArray(json)) {
            JSONObject product = (JSONObject) item;
            // A missing price or managed field reads as 0 or false; when an id appears twice, the
            // later entry wins.
            IFIapInfo iapInfo = new IFIapInfo(product.getString("id"), product.getString("name"),
                    product.getFloatValue("price"), product.getBooleanValue("managed"));
            iapInfos.put(iapInfo.getProductID(), iapInfo);
        }
    }

    /**
     * Returns null for an unknown id or before init has run.
     */
    public IFIapInfo getIapInfoByProductId(String productId) {
        return iapInfos.get(productId);
    }
}
