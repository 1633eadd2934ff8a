/*
 * Shows four ad formats from the Fox SDK (banner, interstitial, reward and floating wall) inside
 * the host Activity and reports their lifecycle to the caller's AdManager callbacks. Each format
 * follows the same cycle: a load method creates a fresh SDK object and marks it loading, and
 * listener callbacks clear the loading flag and set or clear the ready flag. A show method either
 * displays what is loaded and fires onStart, or starts a load. Close events fire onFinish once,
 * drop the callback and load the next ad. initAd must run first, because it sets up the SDK and
 * the Handler that receives downloaded banner images.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lechuan.midunovel.base.util.FoxBaseCommonUtils;
import com.lechuan.midunovel.base.util.FoxBaseGsonUtil;
import com.lechuan.midunovel.nativead.Ad;
import com.lechuan.midunovel.nativead.AdCallBack;
import com.lechuan.midunovel.view.FoxCustomerTm;
import com.lechuan.midunovel.view.FoxListener;
import com.lechuan.midunovel.view.FoxNsTmListener;
import com.lechuan.midunovel.view.FoxSDK;
import com.lechuan.midunovel.view.FoxWallView;
import com.lechuan.midunovel.view.imageloader.FoxGifView;
import com.lechuan.midunovel.view.video.bean.FoxResponseBean;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.config.AdConfigValue;

import org.json.JSONObject;

/**
 * Tuia广告
 * 继承AdBaseAdapter，在此实现具体功能。
 */
public class TuiaAdapter extends AdBaseAdapter {

    private final static String TAG = "Tuia";

    /**
     * Interstitial object; each loadInterAds replaces it and onDestroy releases it.
     */
    private Ad mInterstitialAd;
    /**
     * Floating wall view; showFloat moves it into the caller's container, and hideFloat detaches
     * it and reloads into the same instance.
     */
    private FoxWallView mFloatAd;

    /**
     * Banner SDK object, used for loading and for exposure and click reporting; the picture on
     * screen is mBannerView.
     */
    private FoxCustomerTm mBannerAd;
    private FoxCustomerTm mRewardVideoAd;
    /**
     * Parsed banner response; it is null from the start of each load until onReceiveAd parses a
     * result, and the click handler checks for that.
     */
    private FoxResponseBean.DataBean mBannerData;
    /**
     * Landing page data for the reward ad; showVideo reads it only while isVideoReady is true,
     * which requires this to be non-null with a non-empty activity URL.
     */
    private FoxResponseBean.DataBean mRewardData;

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that calls initAd,
     * and image download results are handled on that thread.
     */
    private Handler mHandler;
    /**
     * Current banner view, an ImageView or FoxGifView, created hidden; hideBanner sets it to null.
     */
    private View mBannerView;
    /**
     * Set by onActivityShow and cleared when loadInterAds starts a new load; onKeyDown uses it to
     * decide whether the back key goes to the interstitial.
     */
    private boolean isShowInter;
    /**
     * Container passed to showFloat; while it is non-null, a float that finishes loading is placed
     * into it automatically.
     */
    private ViewGroup mFloatView;

    @Override
    public void initAd(Activity activity, AdConfigValue adConfigValue) {
        // Runs first because the debug log below already reads mConfigValue.
        super.initAd(activity, adConfigValue);
        if (isDebug) {
            Log.i("AdManager", "[Tuia] Init Ad - " + mConfigValue.toString());
        }
        // A failing SDK init is only printed, so the Handler is still created.
        try {
            FoxSDK.init(activity.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case NativeUtil.MSG_IMAGE_LOADED:
                        // 图片下载完成
                        Bitmap bitmap = (Bitmap) msg.obj;
                        isBannerReady = true;
                        isBannerLoading = false;
                        // Built hidden; showBanner makes it visible after adding it to the layout.
                        ImageView iv = new ImageView(mActivity);
                        iv.setImageBitmap(bitmap);
                        iv.setVisibility(View.GONE);
                        // A reload after the landing page closed replaces a banner still on screen.
                        NativeUtil.removeSelfFromParent(mBannerView);
                        mBannerView = iv;
                        // A showBanner call that found no view recorded isTryShowBanner and
                        // started a load; this completes that pending show.
                        if (isTryShowBanner) {
                            showBanner(adBannerCallBack);
                        }

                        break;
                    case NativeUtil.MSG_IMAGE_FAILED:
                        // 图片下载失败
                        isBannerReady = false;
                        isBannerLoading = false;
                        break;
                }
            }
        };
    }

    @Override
    public void showBanner(AdManager.AdCallBack adCallBack) {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] showBanner");
        }
        // The request and callback are recorded first, so a banner that finishes loading later can
        // show itself through isTryShowBanner.
        isTryShowBanner = true;
        adBannerCallBack = adCallBack;
        // Both the SDK object and a view are needed; if either is missing, the request falls
        // through to loading.
        if (mBannerAd != null && mBannerView != null) {
            // Detached first because adding a view that already has a parent throws; this also
            // lets repeated calls re-add it.
            NativeUtil.removeSelfFromParent(mBannerView);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height is 50 scaled pixels; with a scaledDensity of 3.0 the banner is (int)(50 *
            // 3.0) = 150 px tall and full width.
            FrameLayout.LayoutParams
                    lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (50 * dm.scaledDensity));
            // 广告处于底部居中显示
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            mActivity.addContentView(mBannerView, lp);

            // The listener is installed again on every show, and it reads mBannerData when clicked
            // rather than when installed.
            mBannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the next banner loads, its data is not there yet and a click does nothing.
                    if (mBannerData == null) {
                        return;
                    }
                    if (isDebug) {
                        Log.i("AdManager", "[Tuia - BannerAd] onClick : " + mBannerData.getActivityUrl());
                    }
                    // The click is reported to the SDK before the landing page opens.
                    mBannerAd.adClicked();
                    mBannerAd.openFoxActivity(mBannerData.getActivityUrl());
                    // click事件
                    if (adBannerCallBack != null) {
                        adBannerCallBack.onClick(new JSONObject());
                    }
                }
            });
            // Exposure and onStart fire on every call that reaches this branch, so repeated
            // showBanner calls count again.
            mBannerAd.adExposed();
            mBannerView.setVisibility(View.VISIBLE);
            // 首次返回onStart
            if (adBannerCallBack != null) {
                adBannerCallBack.onStart(new JSONObject());
            }
        } else {
            loadBannerAds();
        }
    }

    @Override
    public void hideBanner() {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] hideBanner");
        }
        isTryShowBanner = false;
        // Acts only on a visible banner; otherwise the call just clears the pending show request.
        if (mBannerView != null && mBannerView.getVisibility() == View.VISIBLE) {
            NativeUtil.removeSelfFromParent(mBannerView);
            mBannerView.setVisibility(View.GONE);
            mBannerView = null;
            // 返回finish
            if (adBannerCallBack != null) {
                adBannerCallBack.onFinish(new JSONObject());
                adBannerCallBack = null;
            }
            // The next banner loads right away, but it stays hidden because isTryShowBanner is now
            // false.
            loadBannerAds();
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack adCallBack) {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] showInter");
        }
        adInterCallBack = adCallBack;
        // Shows whenever the object exists, without checking isInterReady; onStart is sent later
        // from onActivityShow.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        } else {
            loadInterAds();
        }
    }

    @Override
    public boolean isVideoReady() {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] isVideoReady:" + isVideoReady);
        }
        // Polling starts a load when no ad object exists, or when it is neither ready nor loading,
        // so the first call returns false and later calls can return true.
        if (mRewardVideoAd == null || (!isVideoReady && !isVideoLoading)) {
            loadRewardAds();
        }
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack adCallBack) {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] showVideo");
        }
        adVideoCallBack = adCallBack;
        // The reward ad has no player here: it reports exposure and a click, then opens the
        // landing page whose close event decides the reward.
        if (mRewardVideoAd != null && isVideoReady) {
            // Cleared so that a value left from an earlier ad cannot be reported;
            // onAdActivityClose sets it again.
            isVideoPlayFinish = false;

            mRewardVideoAd.adExposed();// 给广告打点，如广告曝光数+1，完成
            mRewardVideoAd.adClicked();// 给广告打点，广告点击数+1，完成
            mRewardVideoAd.openFoxActivity(mRewardData.getActivityUrl());// 打开广告的落地页

            // 首次返回onStart
            if (adVideoCallBack != null) {
                adVideoCallBack.onStart(new JSONObject());
            }
        } else {
            loadRewardAds();
        }
    }

    @Override
    public void showFloat(ViewGroup parent, AdManager.AdCallBack adCallBack) {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] showFloat");
        }
        mFloatView = parent;
        adFloatCallBack = adCallBack;
        // With no view yet, the load's onReceiveAd calls showFloat again with the stored container
        // and callback.
        if (mFloatAd == null) {
            // 尚未创建广告，先加载
            loadFloatAds();
        } else {
            // The view can only have one parent, so it is detached before the container is cleared
            // and refilled; this branch does not check isFloatReady.
            if(mFloatAd.getParent() != null){
                NativeUtil.removeSelfFromParent(mFloatAd);
            }
            mFloatView.removeAllViews();
            mFloatView.addView(mFloatAd);
            mFloatView.setVisibility(View.VISIBLE);
            // 首次返回onStart
            if (adFloatCallBack != null) {
                adFloatCallBack.onStart(new JSONObject());
            }
        }
    }

    @Override
    public void hideFloat() {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] hideFloat");
        }
        // Does nothing unless a container is set.
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
            mFloatView.removeAllViews();
            mFloatView = null;
            // 返回finish
            if (adFloatCallBack != null) {
                adFloatCallBack.onFinish(new JSONObject());
                adFloatCallBack = null;
            }
            // Reloads into the existing view instead of creating a new one; because mFloatView is
            // now null, the reloaded ad is not shown until showFloat is called.
            if (mFloatAd != null) {
                NativeUtil.removeSelfFromParent(mFloatAd);
                isFloatReady = false;
                isFloatLoading = true;
                try {
                    mFloatAd.loadAd(Integer.parseInt(mConfigValue.floatKey));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadFloatAds();
            }
        }
    }

    /**
     * 插屏显示时将返回键交给插屏处理并返回true
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] onKeyDown : " + keyCode);
        }
        // Returning false leaves the key to the host's normal handling.
        if (mInterstitialAd != null && isShowInter) {
            mInterstitialAd.onKeyBack(keyCode, event);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (isDebug) {
            Log.i("AdManager", "[Tuia] onDestroy");
        }
        // Each SDK object is released and nulled, so a later load method builds a new one; the
        // ready and loading flags are not reset.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
        if (mFloatAd != null) {
            mFloatAd.destroy();
            mFloatAd = null;
        }
    }

    @Override
    public void loadBannerAds() {
        // Prevents overlapping loads; the flag is cleared by the listener, the image Handler or a
        // failed loadAd.
        if (isBannerLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[Tuia] loadBannerAds");
        }
        // With no banner key configured, loading is a no-op and showBanner keeps falling through
        // to here.
        if (mConfigValue.bannerKey == null || mConfigValue.bannerKey.isEmpty()) {
            return;
        }
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        // mBannerView is kept, so a banner on screen stays until a new view replaces it.
        mBannerData = null;
        mBannerAd = new FoxCustomerTm(mActivity);
        mBannerAd.setAdListener(new FoxNsTmListener() {
            @Override
            public void onReceiveAd(String result) {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - BannerAd] onReceiveAd : " + result);
                }
                if (!FoxBaseCommonUtils.isEmpty(result)) {
                    mBannerData = FoxBaseGsonUtil.GsonToBean(result, FoxResponseBean.DataBean.class);
                }
                if (mBannerData != null && !FoxBaseCommonUtils.isEmpty(mBannerData.getImageUrl())) {
                    // Any URL containing ".gif" takes the GIF path, which needs no separate
                    // download.
                    if (mBannerData.getImageUrl().contains(".gif")) {
                        // gif图用FoxGifView解析
                        FoxGifView gifView = new FoxGifView(mActivity);
                        gifView.setGifUrl(mBannerData.getImageUrl());
                        gifView.setVisibility(View.GONE);
                        NativeUtil.removeSelfFromParent(mBannerView);
                        mBannerView = gifView;
                        isBannerReady = true;
                        isBannerLoading = false;
                        if (isTryShowBanner) {
                            showBanner(adBannerCallBack);
                        }
                    } else {
                        // 下载image
                        NativeUtil.downloadImage(mActivity, mBannerData.getImageUrl(), mHandler);
                    }
                } else {
                    // An empty or unparsable result, or one without an image URL, ends the load as
                    // not ready.
                    isBannerReady = false;
                    isBannerLoading = false;
                }
            }

            @Override
            public void onFailedToReceiveAd() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - BannerAd] onFailedToReceiveAd");
                }
                isBannerReady = false;
                isBannerLoading = false;
            }

            @Override
            public void onAdActivityClose(String result) {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - BannerAd] onAdActivityClose : " + result);
                }
                // onBannerClose
                loadBannerAds();
            }
        });
        // The flags are set after the listener and before loadAd, so a callback from loadAd itself
        // can still clear them.
        isBannerLoading = true;
        isBannerReady = false;
        try {
            // The key must be numeric; a value like "abc" throws NumberFormatException, and the
            // catch clears the flags so later loads are not blocked.
            mBannerAd.loadAd(Integer.parseInt(mConfigValue.bannerKey));
        } catch (Exception e) {
            e.printStackTrace();
            isBannerLoading = false;
            isBannerReady = false;
        }
    }

    @Override
    public void loadInterAds() {
        if (isInterLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[Tuia] loadInterAds");
        }
        if (mConfigValue.interKey == null || mConfigValue.interKey.isEmpty()) {
            return;
        }
        // Cleared before the old object is destroyed, so onKeyDown stops routing the back key to
        // it.
        isShowInter = false;
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        // Unlike the other formats, this one takes the app key plus the string key, with no
        // numeric parse.
        mInterstitialAd = new Ad(mConfigValue.appKey, mConfigValue.interKey);
        mInterstitialAd.init(mActivity, null, 2, new AdCallBack() {
            @Override
            public void onReceiveAd() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - InterAd] onReceiveAd");
                }
                isInterReady = true;
                isInterLoading = false;
            }

            @Override
            public void onFailedToReceiveAd() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - InterAd] onFailedToReceiveAd");
                }
                isInterReady = false;
                isInterLoading = false;
            }

            @Override
            public void onActivityClose() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - InterAd] onActivityClose");
                }
                // onInterClose
                if (adInterCallBack != null) {
                    adInterCallBack.onFinish(new JSONObject());
                    adInterCallBack = null;
                }
                // After the page closes, the next interstitial loads so that a later showInter
                // finds one ready.
                loadInterAds();
            }

            @Override
            public void onActivityShow() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - InterAd] onActivityShow");
                }
                // onInterShow
                if (adInterCallBack != null) {
                    adInterCallBack.onStart(new JSONObject());
                }
                // Set after onStart, so the back key goes to the interstitial only once its page
                // is showing.
                isShowInter = true;
            }

            // The reward and prize events of this SDK callback only log for the interstitial.
            @Override
            public void onRewardClose() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - InterAd] onRewardClose");
                }
            }

            @Override
            public void onRewardShow() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - InterAd] onRewardShow");
                }
            }

            @Override
            public void onPrizeClose() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - InterAd] onPrizeClose");
                }
            }

            @Override
            public void onPrizeShow() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - InterAd] onPrizeShow");
                }
            }
        });
        // Set before loadAd for the same reason as in loadBannerAds.
        isInterLoading = true;
        isInterReady = false;
        mInterstitialAd.loadAd(mActivity, true);
    }

    @Override
    public void loadRewardAds() {
        if (isVideoLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[Tuia] loadRewardAds");
        }
        if (mConfigValue.videoKey == null || mConfigValue.videoKey.isEmpty()) {
            return;
        }
        // Not nulled here because it is replaced on the next line.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
        }
        // Old data is cleared so that an empty result cannot reuse the previous ad's link.
        mRewardData = null;
        mRewardVideoAd = new FoxCustomerTm(mActivity);
        mRewardVideoAd.setAdListener(new FoxNsTmListener() {
            @Override
            public void onReceiveAd(String result) {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - VideoAd] onReceiveAd : " + result);
                }
                if (!FoxBaseCommonUtils.isEmpty(result)) {
                    mRewardData = FoxBaseGsonUtil.GsonToBean(result, FoxResponseBean.DataBean.class);
                }
                // Ready needs parsed data with a landing URL; an empty result leaves mRewardData
                // null, which gives false.
                isVideoReady = mRewardData != null && !FoxBaseCommonUtils.isEmpty(mRewardData.getActivityUrl());
                isVideoLoading = false;
            }

            @Override
            public void onFailedToReceiveAd() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - VideoAd] onFailedToReceiveAd");
                }
                isVideoReady = false;
                isVideoLoading = false;
            }

            @Override
            public void onAdActivityClose(String result) {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - VideoAd] onAdActivityClose : " + result);
                }
                // 奖励回调
                isVideoPlayFinish = !FoxBaseCommonUtils.isEmpty(result);
                // onVideoClose
                if (adVideoCallBack != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Sends {"Status": true} or {"Status": false}; the catch is needed because
                        // put declares a checked JSONException.
                        jsonObject.put("Status", isVideoPlayFinish);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adVideoCallBack.onFinish(jsonObject);
                    adVideoCallBack = null;
                }
                // Loads the next reward ad, so isVideoReady can become true again.
                loadRewardAds();
            }
        });
        isVideoLoading = true;
        isVideoReady = false;
        try {
            mRewardVideoAd.loadAd(Integer.parseInt(mConfigValue.videoKey));
        } catch (Exception e) {
            e.printStackTrace();
            isVideoLoading = false;
            isVideoReady = false;
        }
    }

    @Override
    public void loadFloatAds() {
        if (isFloatLoading) {
            return;
        }
        if (isDebug) {
            Log.i("AdManager", "[Tuia] loadFloatAds");
        }
        // With no float key configured, loading is a no-op and showFloat keeps retrying it.
        if (mConfigValue.floatKey == null || mConfigValue.floatKey.isEmpty()) {
            return;
        }
        if (mFloatAd != null) {
            mFloatAd.destroy();
            mFloatAd = null;
        }
        mFloatAd = new FoxWallView(mActivity, null);
        mFloatAd.setAdListener(new FoxListener() {
            @Override
            public void onReceiveAd() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - FloatAd] onReceiveAd");
                }
                isFloatReady = true;
                isFloatLoading = false;
                // Completes a showFloat request that arrived before the view existed.
                if (mFloatView != null) {
                    showFloat(mFloatView, adFloatCallBack);
                }
            }

            @Override
            public void onFailedToReceiveAd() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - FloatAd] onFailedToReceiveAd");
                }
                isFloatReady = false;
                isFloatLoading = false;
            }

            // Both failure callbacks end the load the same way.
            @Override
            public void onLoadFailed() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - FloatAd] onLoadFailed");
                }
                isFloatReady = false;
                isFloatLoading = false;
            }

            @Override
            public void onCloseClick() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - FloatAd] onCloseClick");
                }
                // Builds a new view; mFloatView is still set, so the new ad goes into the same
                // container once received.
                loadFloatAds();
            }

            @Override
            public void onAdClick() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - FloatAd] onAdClick");
                }
            }

            @Override
            public void onAdExposure() {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - FloatAd] onAdExposure");
                }
                // 曝光时回调onClick
                if (adFloatCallBack != null) {
                    adFloatCallBack.onClick(new JSONObject());
                }
            }

            @Override
            public void onAdActivityClose(String result) {
                if (isDebug) {
                    Log.i("AdManager", "[Tuia - FloatAd] onAdActivityClose : " + result);
                }
            }
        });
        // Set before loadAd so that a callback from loadAd itself can still clear them.
        isFloatReady = false;
        isFloatLoading = true;
        try {
            mFloatAd.loadAd(Integer.parseInt(mConfigValue.floatKey));
        } catch (Exception e) {
            // A non-numeric float key ends up here and clears the flags so a later load can run.
            e.printStackTrace();
            isFloatReady = false;
            isFloatLoading = false;
        }
    }
}
