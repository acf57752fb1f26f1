/*
 * Sends analytics events to Firebase and UMeng, and sets a TEA flag, according to a bitmask given
 * once to startSession. After that, each track method sends to every backend whose flag is set.
 * The shared singleton holds the Context and the per-backend flags. startSession must therefore
 * run before any track call; until then every flag is false and events are dropped without notice.
 * Level and boost events carry the same fields twice: in a Firebase Bundle and in a UMeng map,
 * under fixed event names.
 */
package com.garlavel.libmediation.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFAnalytics
{
    /**
     * Lazily created by instance() and shared by every caller in the process.
     */
    protected static IFAnalytics instance;
    protected Context context;

    protected FirebaseAnalytics firebaseAnalytics;
    protected boolean isFirebaseInitialized = false;
    protected boolean isTEAInitialized = false;
    protected boolean isUMengInitialized = false;
    protected boolean isDebugMode = false;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building their own instance.
     */
    public static IFAnalytics instance(){
        if(instance==null)
        {
            synchronized (IFAnalytics.class){
                if(instance==null) instance = new IFAnalytics();
            }
        }
        return instance;
    }

    /**
     * type is an OR of IFAnalyticsInfo flags; for example 5 (FIREBASE 1 | UMENG 4) turns on
     * Firebase and UMeng but not TEA. Flags are only ever set, never cleared, so a later call can
     * add backends. The stored Context is replaced on every call.
     */
    public void startSession(Context context, int type) {
        this.context = context;
        // The masked value equals the flag only when that bit is set; for type 5, 5 & 2 is 0, so
        // this block is skipped. The two meta-data reads here discard their results.
        if (IFAnalyticsInfo.TEA == (type & IFAnalyticsInfo.TEA)) {
            isTEAInitialized = true;
            IFAnalyticsInfo.getAppKey_TEA(context);
            IFAnalyticsInfo.getChannel(context);
        }

        if (IFAnalyticsInfo.FIREBASE == (type & IFAnalyticsInfo.FIREBASE)) {
            isFirebaseInitialized = true;
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        if (IFAnalyticsInfo.UMENG == (type & IFAnalyticsInfo.UMENG)){
            isUMengInitialized = true;
            // UMConfigure.init must come before any MobclickAgent call. AUTO page mode lets UMeng
            // record page views itself.
            UMConfigure.init(context, 1, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }

    }

    /**
     * An empty or null value sends the bare event name. Otherwise the value goes under the
     * parameter name "key": trackEvent("shop", "open") logs Firebase event "shop" with key="open"
     * and calls UMeng onEvent(ctx, "shop", "open").
     */
    public void trackEvent(String key, String value) {

        if (isFirebaseInitialized) {
            if (value == null || value.isEmpty()) {
                firebaseAnalytics.logEvent(key, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("key", value);
                firebaseAnalytics.logEvent(key, bundle);
            }
        }

        if (isTEAInitialized && value != null) {
            try {
                if (!value.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isUMengInitialized){
            Log.i("TEST", "UMENG ==>  key = " + key);
            if(value==null ||value.isEmpty()){
                MobclickAgent.onEvent(context, key);
            }else {
                MobclickAgent.onEvent(context,key,value);
            }
        }
    }

    /**
     * The Bundle is built even when Firebase is off. Both backends get the same four ints under
     * the event name "Level", and start_or_end is passed through unchanged.
     */
    public void trackLevelEvent(int restaurant, int lv, int star, int start_or_end) {
        Bundle bundle = new Bundle();
        bundle.putInt("restaurant", restaurant);
        bundle.putInt("lv", lv);
        bundle.putInt("star", star);
        bundle.putInt("start_or_end", start_or_end);
        if (isFirebaseInitialized) {
            firebaseAnalytics.logEvent("Level", bundle);
        }
        if (isUMengInitialized){
            Map<String, Object> map = new HashMap<>();
            map.put("restaurant", restaurant);
            map.put("lv", lv);
            map.put("star", star);
            map.put("start_or_end", start_or_end);
            MobclickAgent.onEventObject(context,"Level",map);
        }
    }

    /**
     * Same layout as trackLevelEvent under the name "Boost", except that the last field is the
     * boost string, which is passed as given.
     */
    public void trackBoostEvent(int restaurant, int lv, int star, String boost) {
        Bundle bundle = new Bundle();
        bundle.putInt("restaurant", restaurant);
        bundle.putInt("lv", lv);
        bundle.putInt("star", star);
        bundle.putString("boost", boost);

        if (isFirebaseInitialized) {
            firebaseAnalytics.logEvent("Boost", bundle);
        }
        if (isUMengInitialized){
            Map<String, Object> map = new HashMap<>();
            map.put("restaurant", restaurant);
            map.put("lv", lv);
            map.put("star", star);
            map.put("boost", boost);
            MobclickAgent.onEventObject(context,"Boost",map);
        }
    }

}
