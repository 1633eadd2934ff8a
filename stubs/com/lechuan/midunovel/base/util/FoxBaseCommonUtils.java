/* Stand-in for the ad SDK's string helper (com.lechuan.midunovel), not the SDK itself. */
package com.lechuan.midunovel.base.util;

public final class FoxBaseCommonUtils {
    private FoxBaseCommonUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
