/*
 * Stand-in for the ad SDK's wall (float) view (com.lechuan.midunovel), not the SDK itself: a
 * FrameLayout holding the creative in stub.ad.creative and a close view; on screen it reports
 * onAdExposure, a click on the creative onAdClick and the landing page, the close view
 * onCloseClick.
 */
package com.lechuan.midunovel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import stub.StubAds;

public class FoxWallView extends FrameLayout {
    private FoxListener mListener;

    public FoxWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(FoxListener listener) {
        mListener = listener;
    }

    public void loadAd(int slot) {
        String creative = StubAds.creative();
        StubAds.later(() -> {
            if (mListener == null) return;
            if (creative == null) {
                mListener.onFailedToReceiveAd();
                return;
            }
            removeAllViews();
            ImageView ad = new ImageView(getContext());
            ad.setTag(creative);
            ad.setOnClickListener(v -> {
                if (mListener == null) return;
                mListener.onAdClick();
                FoxCustomerTm.openLandingPage(getContext(), FoxCustomerTm.landingPage(creative, slot), result -> {
                    if (mListener != null) mListener.onAdActivityClose(result);
                });
            });
            addView(ad);
            View close = new View(getContext());
            close.setContentDescription("close");
            close.setOnClickListener(v -> {
                if (mListener != null) mListener.onCloseClick();
            });
            addView(close, new LayoutParams(48, 48, Gravity.TOP | Gravity.END));
            StubAds.whenShown(this, () -> {
                if (mListener != null) mListener.onAdExposure();
            });
            mListener.onReceiveAd();
        });
    }

    public void destroy() {
        mListener = null;
        removeAllViews();
    }
}
