/*
 * Stand-in for the ad SDK's custom ad (com.lechuan.midunovel), not the SDK itself: loadAd answers
 * later with the JSON of a DataBean (imageUrl = the creative in stub.ad.creative, activityUrl = a
 * landing page for the slot) or with onFailedToReceiveAd; exposures and clicks are counted; the
 * landing page shows in a dialog, and closing it answers onAdActivityClose with a JSON reward once
 * the page stayed open for REWARD_TIME_MS, else "".
 */
package com.lechuan.midunovel.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lechuan.midunovel.view.video.bean.FoxResponseBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import stub.StubAds;

public class FoxCustomerTm {
    public static final long REWARD_TIME_MS = 10000;

    private final Activity mActivity;
    private FoxNsTmListener mListener;
    private Dialog mLandingPage;
    private int mExposures;
    private int mClicks;

    public FoxCustomerTm(Activity activity) {
        mActivity = activity;
    }

    public void setAdListener(FoxNsTmListener listener) {
        mListener = listener;
    }

    public void loadAd(int slot) {
        String creative = StubAds.creative();
        StubAds.later(() -> {
            if (mListener == null) return;
            if (creative == null) {
                mListener.onFailedToReceiveAd();
            } else {
                mListener.onReceiveAd(new Gson().toJson(new FoxResponseBean.DataBean(creative, landingPage(creative, slot))));
            }
        });
    }

    public void adExposed() {
        mExposures++;
    }

    public void adClicked() {
        mClicks++;
    }

    public int getExposures() {
        return mExposures;
    }

    public int getClicks() {
        return mClicks;
    }

    public void openFoxActivity(String url) {
        mLandingPage = openLandingPage(mActivity, url, result -> {
            mLandingPage = null;
            if (mListener != null) mListener.onAdActivityClose(result);
        });
    }

    public void destroy() {
        mListener = null;
        if (mLandingPage != null) mLandingPage.dismiss();
    }

    static String landingPage(String creative, int slot) {
        return Uri.parse(creative).buildUpon().path("/landing").appendQueryParameter("slot", String.valueOf(slot)).toString();
    }

    static Dialog openLandingPage(Context context, String url, Consumer<String> onClose) {
        TextView page = new TextView(context);
        page.setText(url);
        long openedAt = SystemClock.uptimeMillis();
        return StubAds.dialog(context, page, dialog -> {
            long stayedMillis = SystemClock.uptimeMillis() - openedAt;
            String reward = "";
            if (stayedMillis >= REWARD_TIME_MS) {
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("url", url);
                result.put("stayedMillis", stayedMillis);
                reward = new Gson().toJson(result);
            }
            onClose.accept(reward);
        });
    }
}
