/* Stand-in for the ad SDK's listener of FoxWallView (com.lechuan.midunovel), not the SDK itself. */
package com.lechuan.midunovel.view;

public interface FoxListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onCloseClick();

    void onAdClick();

    void onAdExposure();

    void onAdActivityClose(String result);
}
