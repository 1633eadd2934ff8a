/* Stand-in for the ad SDK's JSON helper (com.lechuan.midunovel), not the SDK itself: hands on to Gson. */
package com.lechuan.midunovel.base.util;

import com.google.gson.Gson;

public final class FoxBaseGsonUtil {
    private FoxBaseGsonUtil() {
    }

    public static <T> T GsonToBean(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
