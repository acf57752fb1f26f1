/*
 * Caches the "ads" object from IFConfigManager on the first getInstance and answers every query
 * straight from it: channel lists become AdsChannel values by name, and per-channel values come
 * from the object keyed by the channel's enum name. Nothing is copied, so changes made to the
 * cached object, as the tests make through reflection, show up in later calls.
 */
package com.garlavel.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlavel.ads.util.AdsChannel;
import com.garlavel.ads.util.AdsType;
import com.garlavel.config.model.WeightInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The "ads" section of the shipped settings: the channels in use, each channel's switch, app id,
 * ad ids and enable flags, and each ad type's channels in priority order. An empty id makes the
 * ad formats fall back to the manifest's meta-data.
 */
public class IFAdsConfigManager {
    protected static IFAdsConfigManager instance;

    private JSONObject adsConfig = null;

    public static synchronized IFAdsConfigManager getInstance() {
        if (instance == null) {
            instance = new IFAdsConfigManager();
            // Fetched only once; if the settings failed to load, this stays null and every query
            // below then throws a NullPointerException.
            instance.adsConfig = IFConfigManager.getInstance().getConfigValueByKey("ads", JSONObject.class);
        }
        return instance;
    }

    public ArrayList<AdsChannel> getSupportAdsChannelList() {
        return toChannels(adsConfig.getJSONArray("channels"));
    }

    public List<WeightInfo> getAdsWeightList(AdsType type) {
        List<WeightInfo> weights = new ArrayList<>();
        // The key is the enum name, e.g. SPLASH; array order is kept, so list order is the
        // priority order the settings give.
        for (AdsChannel channel : toChannels(adsConfig.getJSONObject("weights").getJSONArray(type.name()))) {
            weights.add(new WeightInfo(channel));
        }
        return weights;
    }

    public boolean isAdSwitchOpen(AdsChannel channel) {
        return getChannelConfig(channel).getBooleanValue("switch");
    }

    public String getAdsAppId(AdsChannel channel) {
        return getChannelConfig(channel).getString("app_id");
    }

    public boolean isAdsEnable(AdsChannel channel, String key) {
        // Looks the key up inside the channel's "enable" object; a missing key reads as false.
        return getChannelConfig(channel).getJSONObject("enable").getBooleanValue(key);
    }

    public String getAdsId(String key, AdsChannel channel) {
        return getChannelConfig(channel).getString(key);
    }

    private JSONObject getChannelConfig(AdsChannel channel) {
        return adsConfig.getJSONObject(channel.name());
    }

    private static ArrayList<AdsChannel> toChannels(JSONArray names) {
        ArrayList<AdsChannel> channels = new ArrayList<>();
        // A missing array gives an empty list rather than null.
        if (names != null) {
            for (Object name : names) {
                // An unknown name makes valueOf throw IllegalArgumentException, so every listed
                // name must match an AdsChannel constant exactly.
                channels.add(AdsChannel.valueOf((String) name));
            }
        }
        return channels;
    }
}
