/*
 * Stand-in for the ad SDK's reward video (com.bytedance.sdk.openadsdk), not the SDK itself: the
 * video plays in a dialog for VIDEO_LENGTH_MS on the main looper's clock; a click on it is the bar
 * click, closing it before the end is a skip, and closing it at all is onAdClose.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import stub.StubAds;

public class TTRewardVideoAd {
    public static final long VIDEO_LENGTH_MS = 15000;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener mListener;

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener listener = mListener;
        boolean[] ended = new boolean[1];
        View video = new View(activity);
        video.setOnClickListener(v -> listener.onAdVideoBarClick());
        StubAds.whenShown(video, listener::onAdShow);
        Dialog dialog = StubAds.dialog(activity, video, d -> {
            if (!ended[0]) listener.onSkippedVideo();
            listener.onAdClose();
        });
        StubAds.later(() -> {
            if (!dialog.isShowing()) return;
            ended[0] = true;
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "");
        }, VIDEO_LENGTH_MS);
    }
}
