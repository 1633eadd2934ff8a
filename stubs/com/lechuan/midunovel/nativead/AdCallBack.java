/* Stand-in for the ad SDK's interstitial callback (com.lechuan.midunovel), not the SDK itself. */
package com.lechuan.midunovel.nativead;

public interface AdCallBack {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onActivityClose();

    void onActivityShow();

    void onRewardClose();

    void onRewardShow();

    void onPrizeClose();

    void onPrizeShow();
}
