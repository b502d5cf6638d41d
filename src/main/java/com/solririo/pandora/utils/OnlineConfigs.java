/*
 * Keeps server-supplied name/value settings in memory. They are seeded from a cached JSON string
 * when getInstance first creates the instance and are refreshed by update. update calls
 * ApiClient.configs only when a minute or more has passed since the last successful update. On
 * success it stores the raw response in ACache under "onlineConfig" and merges the parsed pairs
 * into mMap. init must be called before getInstance because the constructor reads sContext.
 * Responses arrive on ApiClient's request thread.
 */
package com.solririo.pandora.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solririo.pandora.domain.OnlineConfig;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineConfigs {
    public static final String KEY_CLICK_TAB_ADVERT = "click_tab_advert";
    public static final String KEY_CLICK_TAB_ADVERT_COVER = "click_tab_advert_cover";
    public static final String KEY_CLICK_TAB_ADVERT_URL = "click_tab_advert_url";

    private static OnlineConfigs sInstance;
    private static Context sContext;
    private Map<String, String> mMap = new HashMap<>();

    /**
     * Loads the JSON from the last successful update, so values are available before any network
     * call.
     */
    private OnlineConfigs() {
        String jsonString = ACache.get(sContext).getAsString("onlineConfig");
        if (jsonString != null) {
            parse(jsonString);
        }
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static OnlineConfigs getInstance() {
        if (sInstance == null) {
            synchronized (OnlineConfigs.class) {
                if (sInstance == null) {
                    sInstance = new OnlineConfigs();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts at 0, so the first update always sends a request; it is set only on success, so after
     * a failure the next update can retry at once.
     */
    private long mLastUpdateTimeMillis;

    public void update() {
        // 1000 * 60 = 60,000 ms: after a success at time t, a call at t+30s sends nothing and a
        // call at t+60s sends a request.
        if (System.currentTimeMillis() - mLastUpdateTimeMillis >= 1000 * 60) {

            ApiClient.configs(new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The response is cached exactly as received, before it is parsed.
                    ACache.get(sContext).put("onlineConfig", responseString);
                    parse(responseString);
                    mLastUpdateTimeMillis = System.currentTimeMillis();
                }
            });
        }
    }

    /**
     * Merges rather than replaces: keys in the new data overwrite old values, and keys missing
     * from it keep their old values. On any exception the stack trace is printed and the entries
     * already put stay in the map.
     */
    private void parse(String jsonString) {
        try {
            List<OnlineConfig> onlineConfigs = JSON.parseArray(jsonString, OnlineConfig.class);
            for (OnlineConfig item : onlineConfigs) {
                mMap.put(item.getName(), item.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a name that no parsed config has supplied.
     */
    public String getValue(String key) {
        return mMap.get(key);
    }


}
