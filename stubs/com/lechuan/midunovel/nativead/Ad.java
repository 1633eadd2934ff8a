/*
 * Stand-in for the ad SDK's interstitial (com.lechuan.midunovel), not the SDK itself: loadAd answers
 * later with onReceiveAd, or onFailedToReceiveAd when stub.ad.creative is unset; show() of a
 * received ad opens it in a dialog (onActivityShow), which the back key closes (onActivityClose).
 */
package com.lechuan.midunovel.nativead;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import stub.StubAds;

public class Ad {
    private final String mAppKey;
    private final String mSlotId;
    private Activity mActivity;
    private AdCallBack mCallBack;
    private String mCreative;
    private Dialog mDialog;

    public Ad(String appKey, String slotId) {
        mAppKey = appKey;
        mSlotId = slotId;
    }

    public void init(Activity activity, ViewGroup container, int type, AdCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
    }

    public void loadAd(Activity activity, boolean preload) {
        String creative = StubAds.creative();
        StubAds.later(() -> {
            if (mCallBack == null) return;
            mCreative = creative;
            if (creative == null) {
                mCallBack.onFailedToReceiveAd();
            } else {
                mCallBack.onReceiveAd();
            }
        });
    }

    public void show() {
        if (mCreative == null || mCallBack == null || mDialog != null) return;
        ImageView ad = new ImageView(mActivity);
        ad.setTag(mCreative);
        mDialog = StubAds.dialog(mActivity, ad, dialog -> {
            mDialog = null;
            if (mCallBack != null) mCallBack.onActivityClose();
        });
        mCallBack.onActivityShow();
    }

    public boolean onKeyBack(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || mDialog == null) return false;
        mDialog.cancel();
        return true;
    }

    public void destroy() {
        mCallBack = null;
        if (mDialog != null) mDialog.dismiss();
    }
}
