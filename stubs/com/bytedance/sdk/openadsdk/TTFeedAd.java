/*
 * Stand-in for the ad SDK's feed ad (com.bytedance.sdk.openadsdk), not the SDK itself: a creative
 * ending in .mp4 is a video ad with a view of its own and no images; any other is an image ad with
 * one image of that URL and no view.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import stub.StubAds;

public class TTFeedAd implements TTNativeAd {
    private final View mAdView;
    private final List<TTImage> mImages;
    private final Bitmap mLogo;

    TTFeedAd(Context context, String creative) {
        if (creative.endsWith(".mp4")) {
            mAdView = new View(context);
            mAdView.setTag(creative);
            mImages = Collections.emptyList();
        } else {
            mAdView = null;
            mImages = Collections.singletonList(new TTImage(creative));
        }
        mLogo = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        mLogo.eraseColor(Color.GRAY);
    }

    public View getAdView() {
        return mAdView;
    }

    public List<TTImage> getImageList() {
        return mImages;
    }

    public Bitmap getAdLogo() {
        return mLogo;
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
        StubAds.whenShown(container, () -> listener.onAdShow(this));
    }
}
