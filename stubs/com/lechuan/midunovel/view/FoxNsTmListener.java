/* Stand-in for the ad SDK's listener of FoxCustomerTm (com.lechuan.midunovel), not the SDK itself. */
package com.lechuan.midunovel.view;

public interface FoxNsTmListener {
    void onReceiveAd(String result);

    void onFailedToReceiveAd();

    void onAdActivityClose(String result);
}
