/*
 * Defines only the callback through which adapters report each ad's start, click and finish to
 * callers.
 */
package com.ixdaro.ad;

import org.json.JSONObject;

/**
 * 广告管理：各广告适配器通过AdCallBack把广告事件交给调用方。
 */
public class AdManager {

    /**
     * 广告事件回调，每个事件带一个JSONObject（激励视频的onFinish带"Status"）。
     */
    public interface AdCallBack {
        void onStart(JSONObject result);

        void onClick(JSONObject result);

        void onFinish(JSONObject result);
    }
}
