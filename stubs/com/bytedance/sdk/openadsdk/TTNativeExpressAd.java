/*
 * Stand-in for the ad SDK's express ad (com.bytedance.sdk.openadsdk), not the SDK itself: render()
 * answers with a view of the slot's express size; a click on it is onAdClicked(view, 3), its first
 * time on screen onAdShow; showInteractionExpressAd shows it in a dialog whose dismissal is
 * onAdDismiss().
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import stub.StubAds;

public class TTNativeExpressAd {
    /** Interaction type of an ad that opens a landing page. */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final AdSlot mSlot;
    private final ImageView mView;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private int mSlideIntervalTime;
    private Dialog mDialog;

    TTNativeExpressAd(Context context, AdSlot slot, String creative) {
        mSlot = slot;
        mView = new ImageView(context);
        mView.setTag(creative);
        mView.setLayoutParams(new ViewGroup.LayoutParams((int) slot.expressViewWidth, (int) slot.expressViewHeight));
        mView.setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE);
        });
        StubAds.whenShown(mView, () -> {
            if (mListener != null) mListener.onAdShow(mView, INTERACTION_TYPE_LANDING_PAGE);
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    public void setSlideIntervalTime(int intervalMillis) {
        mSlideIntervalTime = intervalMillis;
    }

    public void render() {
        StubAds.later(() -> {
            if (mListener != null) mListener.onRenderSuccess(mView, mSlot.expressViewWidth, mSlot.expressViewHeight);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        mDialog = StubAds.dialog(activity, mView, dialog -> {
            if (mListener instanceof AdInteractionListener) ((AdInteractionListener) mListener).onAdDismiss();
        });
    }

    public void destroy() {
        mListener = null;
        if (mDialog != null) mDialog.dismiss();
        mDialog = null;
    }
}
