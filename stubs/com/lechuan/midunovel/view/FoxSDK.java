/* Stand-in for the ad SDK's entry point (com.lechuan.midunovel), not the SDK itself. */
package com.lechuan.midunovel.view;

import android.app.Application;

public final class FoxSDK {
    private static Application sApplication;

    private FoxSDK() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
