/*
 * Gives page script the timing values carried on the launching Intent. It builds a fresh JSON
 * string on every call, so the page always sees the Intent's current extras.
 */
package com.weltaza.swissgearlibrary.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 "sonic" 之名注入页面的JS接口：页面可取得打开页面(clickTime)和开始加载(loadUrlTime)的时间。
 */
public class SonicJavaScriptInterface {
    public static final String PARAM_CLICK_TIME = "clickTime";
    public static final String PARAM_LOAD_URL_TIME = "loadUrlTime";

    private final SonicSessionClientImpl sessionClient;
    /**
     * The only source of the reported values; the interface keeps no state of its own.
     */
    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    /**
     * 页面性能时间点，JSON文本 {"clickTime":..,"loadUrlTime":..}，没有的为-1
     */
    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            // getLongExtra falls back to -1 when the extra is absent, so a missing time point is
            // reported as -1 rather than left out of the JSON.
            result.put(PARAM_CLICK_TIME, intent.getLongExtra(PARAM_CLICK_TIME, -1));
            result.put(PARAM_LOAD_URL_TIME, intent.getLongExtra(PARAM_LOAD_URL_TIME, -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
