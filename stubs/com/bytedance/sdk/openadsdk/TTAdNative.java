/*
 * Stand-in for the ad SDK's loader (com.bytedance.sdk.openadsdk), not the SDK itself: every request
 * is answered later on the main looper with one ad of the creative in stub.ad.creative, or with
 * onError when that setting is unset ("no fill").
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import stub.StubAds;

/**
 * Unlike the real SDK, which requests ads by the slot's code id and ad count, these loads ignore
 * the slot apart from an express ad's view size, and each successful load delivers exactly one ad.
 */
public class TTAdNative {
    static final int ERROR_NO_FILL = 20001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        String creative = StubAds.creative();
        StubAds.later(() -> {
            if (creative == null) {
                listener.onError(ERROR_NO_FILL, "no fill");
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(mContext, slot, creative)));
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String creative = StubAds.creative();
        StubAds.later(() -> {
            if (creative == null) {
                listener.onError(ERROR_NO_FILL, "no fill");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            // the video is cached after the ad itself has arrived
            StubAds.later(listener::onRewardVideoCached);
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        String creative = StubAds.creative();
        StubAds.later(() -> {
            if (creative == null) {
                listener.onError(ERROR_NO_FILL, "no fill");
            } else {
                listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(mContext, creative)));
            }
        });
    }
}
