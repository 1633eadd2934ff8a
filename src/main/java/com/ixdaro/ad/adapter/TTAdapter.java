/*
 * Connects one ad SDK to the app's AdManager for four kinds of ads: banner, interstitial, rewarded
 * video and native feed ads. initAd starts the SDK and sets isInit, and every load method checks
 * isInit first, so nothing loads before initAd succeeds. Each kind follows the same cycle. A load
 * method requests one ad with a key from the config, guarded by a loading flag, and stores the
 * result. A show method either displays the stored ad with listeners that forward events to the
 * caller's AdCallBack, or starts a load. Closing or hiding an ad reports onFinish and loads the
 * next one.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.config.AdConfigValue;

import java.util.List;

import org.json.JSONObject;

/**
 * Fields such as mActivity, mConfigValue, isDebug, the per-kind ready and loading flags and the
 * per-kind callbacks are inherited from AdBaseAdapter, since none are declared here. The fields
 * below hold the SDK ad objects and the views that those flags describe.
 */
public class TTAdapter extends AdBaseAdapter {
    /**
     * Used only as the bracketed prefix in debug log lines, all of which go to the "AdManager" log
     * tag.
     */
    private static final String TAG = "TT";

    /**
     * Created only in initAd when an appId is present, and only after the SDK is initialised. It
     * receives the native image download results. Because it uses the no-argument Handler
     * constructor, it runs on the looper of the thread that called initAd.
     */
    private Handler mHandler;
    private TTNativeExpressAd mBannerAd;
    /**
     * Set in the interstitial's onAdShow. It is cleared by whichever comes first, a dismissal or a
     * click of type 3, so onFinish and the reload happen at most once per showing.
     */
    private boolean isInterShowing = false;
    private TTNativeExpressAd mInterstitialAd;
    private TTRewardVideoAd mRewardVideoAd;
    private TTFeedAd mNativeAd;
    /**
     * Holds the first feed image after NativeUtil.downloadImage delivers it. showNative uses it
     * only when the feed ad has no view of its own.
     */
    private Bitmap mNativeImage;

    /**
     * Created lazily by loadBannerAds and reused across loads. showBanner attaches it to the
     * activity's content, and hideBanner detaches it and sets it to GONE.
     */
    private FrameLayout mBannerView;
    /**
     * Holds the host container passed to showNative. While it is non-null, the feed load callback
     * and the image handler can display a freshly ready ad into it without a new showNative call.
     */
    private ViewGroup mNativeView;

    @Override
    public void initAd(Activity activity, AdConfigValue configValue) {
        // The super call must come first, because the check below reads mConfigValue, which comes
        // from the inherited setup.
        super.initAd(activity, configValue);
        if (isDebug) Log.i("AdManager", "[" + TAG + "] Init Ad - " + this.mConfigValue.toString());
        // With a null or empty appId, the SDK is not started, mHandler stays null and isInit stays
        // false. Every load method then returns at once, and every show method only triggers a
        // load that does nothing.
        if (mConfigValue.appId != null && !mConfigValue.appId.isEmpty()) {
            // The SDK is initialised with the activity, the configured app id and the app name
            // read through NativeUtil.
            TTAdSdk.init(activity,new TTAdConfig.Builder()
                    .appId(mConfigValue.appId)
                    .appName(NativeUtil.getAppName(activity))
                    .directDownloadNetworkType(4, 5)
                    .build());
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // results of NativeUtil.downloadImage for the native ad image
                    switch (msg.what) {
                        // NativeUtil.downloadImage posts its success or failure through this
                        // handler, with the bitmap in msg.obj on success.
                        case NativeUtil.MSG_IMAGE_LOADED:
                            mNativeImage = (Bitmap) msg.obj;
                            // hideNative may have dropped the ad while its image downloaded.
                            isNativeReady = (mNativeAd != null);
                            isNativeLoading = false;
                            // A non-null mNativeView means showNative was called while the image
                            // was still downloading. The ad is shown now with the callback saved
                            // by that call.
                            if (mNativeView != null) showNative(mNativeView, adNativeCallBack);
                            break;
                        case NativeUtil.MSG_IMAGE_FAILED:
                            // On failure, mNativeAd stays set but is not marked ready. The next
                            // showNative therefore starts a fresh load, and that load replaces the
                            // ad.
                            isNativeReady = false;
                            isNativeLoading = false;
                            break;
                        default:
                            break;
                    }
                }
            };
            // isInit is set only after mHandler exists, so a feed load that starts an image
            // download always has a handler to report to.
            isInit = true;
        }
    }

    @Override
    public void showBanner(AdManager.AdCallBack uCallBack) {
        if (isDebug) Log.i("AdManager", "[" + TAG + "] showBanner");
        // This flag records that the caller wants a banner. loadBannerAds checks it to show the
        // banner when a load finishes later, and onRenderSuccess checks it to attach content only
        // while the banner is still wanted.
        this.isTryShowBanner = true;
        this.adBannerCallBack = uCallBack;
        // Both objects are needed. The container comes from loadBannerAds and the ad from its load
        // callback, so a banner that is missing either one starts a load instead.
        if (mBannerView != null && mBannerAd != null) {
            // The container is detached first because addContentView at the end of this branch
            // adds it to the activity again. Android refuses to add a view that already has a
            // parent.
            NativeUtil.removeSelfFromParent(mBannerView);
            mBannerAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {

                @Override
                public void onSelected(int position, String value) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onSelected Position:" + position + " Value:" + value);
                }

                @Override
                public void onCancel() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onCancel");
                }
            });
            mBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdClicked Type:" + i);
                    if (adBannerCallBack != null) {
                        adBannerCallBack.onClick(new JSONObject());
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onAdShow Type:" + i);
                    if (adBannerCallBack != null) {
                        adBannerCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onRenderFail Code:" + code + " Msg:" + message);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onRenderSuccess Width:" + width + " Height:" + height);
                    // Rendering finishes asynchronously. If hideBanner ran in the meantime, the
                    // flag is false and the rendered view is thrown away instead of being
                    // attached.
                    if (isTryShowBanner) {
                        // Clearing the container first keeps it holding a single rendered view
                        // when the ad renders again.
                        mBannerView.removeAllViews();
                        mBannerView.addView(view);
                    }
                }
            });

            // The render is started before the container is attached. The container then sits
            // empty at the bottom of the screen until onRenderSuccess fills it.
            mBannerAd.render();
            FrameLayout.LayoutParams uLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The banner spans the full width and sits at the bottom center, with its height set
            // by its content.
            uLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mActivity.addContentView(mBannerView, uLayoutParams);
            mBannerView.setVisibility(View.VISIBLE);
        } else {
            // The load callback calls showBanner again once an ad arrives, because isTryShowBanner
            // is now true.
            this.loadBannerAds();
        }
    }

    @Override
    public void hideBanner() {
        if (isDebug) Log.i("AdManager", "[" + TAG + "] hideBanner");
        this.isTryShowBanner = false;
        // The visibility check makes a repeated hideBanner do nothing, so onFinish fires once and
        // only one reload starts per shown banner.
        if (mBannerView != null && mBannerView.getVisibility() == View.VISIBLE) {
            mBannerView.removeAllViews();
            NativeUtil.removeSelfFromParent(mBannerView);
            mBannerView.setVisibility(View.GONE);
            if (adBannerCallBack != null) {
                adBannerCallBack.onFinish(new JSONObject());
                adBannerCallBack = null;
            }
            // loadBannerAds destroys the current ad and requests a new one, so the next showBanner
            // uses a fresh ad.
            this.loadBannerAds();
        }
    }

    @Override
    public void showInter(AdManager.AdCallBack uCallBack) {
        if (isDebug) Log.i("AdManager", "[" + TAG + "] showInter");
        // loadInterAds sets this field to null before each request, so a non-null value means a
        // loaded ad is available. When no ad exists, uCallBack is not stored and a load is started
        // instead.
        if (mInterstitialAd != null) {
            this.adInterCallBack = uCallBack;
            mInterstitialAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdDismiss");
                    if (isInterShowing) {
                        if (adInterCallBack != null) {
                            adInterCallBack.onFinish(new JSONObject());
                            adInterCallBack = null;
                        }
                        isInterShowing = false;
                        loadInterAds();
                    }
                }

                @Override
                public void onAdClicked(View view, int i) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdClicked Type:" + i);
                    // A click reported with type 3 ends the showing exactly as a dismissal does,
                    // and the isInterShowing guard stops the later dismissal from repeating it.
                    if (i == 3) {
                        if (isInterShowing) {
                            if (adInterCallBack != null) {
                                adInterCallBack.onFinish(new JSONObject());
                                adInterCallBack = null;
                            }
                            isInterShowing = false;
                            loadInterAds();
                        }
                    }
                }

                @Override
                public void onAdShow(View view, int i) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onAdShow Type:" + i);
                    if (adInterCallBack != null) {
                        adInterCallBack.onStart(new JSONObject());
                    }
                    // This flag is set here so that only an ad that has actually appeared can
                    // produce onFinish and a reload.
                    isInterShowing = true;
                }

                @Override
                public void onRenderFail(View view, String message, int code) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onRenderFail Code:" + code + " Msg:" + message);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onRenderSuccess Width:" + width + " Height:" + height);
                    // The interstitial is displayed only after its render succeeds. If the render
                    // fails, the failure is only logged, the ad stays stored and isInterShowing
                    // stays false.
                    mInterstitialAd.showInteractionExpressAd(mActivity);
                }
            });

            // render express ad
            mInterstitialAd.render();
        } else {
            this.loadInterAds();
        }
    }

    @Override
    public boolean isVideoReady() {
        if (isDebug) Log.i("AdManager", "[" + TAG + "] isVideoReady:" + isVideoReady);
        // Asking whether a video is ready also starts a load when none is ready. loadRewardAds
        // sets isVideoReady to false synchronously before it sends its request, so on the call
        // that starts a load this returns false. Repeated polling during the load does not start
        // more requests, because of the isVideoLoading guard.
        if (mRewardVideoAd == null || !isVideoReady) {
            this.loadRewardAds();
        }
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack uCallBack) {
        if (isDebug) Log.i("AdManager", "[" + TAG + "] showVideo");
        // The callback is stored before the readiness check, so it is replaced even when no video
        // can be shown and only a load starts.
        this.adVideoCallBack = uCallBack;
        if (mRewardVideoAd != null && isVideoReady) {
            // The flag is reset so that onAdClose reports Status true only if onVideoComplete
            // arrived during this showing. A skip or an error afterwards sets it back to false.
            isVideoPlayFinish = false;
            mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdShow");
                    if (adVideoCallBack != null) {
                        adVideoCallBack.onStart(new JSONObject());
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdVideoBarClick");
                    if (adVideoCallBack != null) {
                        adVideoCallBack.onClick(new JSONObject());
                    }
                }

                @Override
                public void onAdClose() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onAdClose");
                    if (adVideoCallBack != null) {
                        JSONObject uResult = new JSONObject();
                        try {
                            // For example, if the video completes and then closes, Status is true.
                            // If the user skips and then closes, Status is false.
                            uResult.put("Status", isVideoPlayFinish);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adVideoCallBack.onFinish(uResult);
                        adVideoCallBack = null;
                    }
                    loadRewardAds();// 预加载下一次
                }

                @Override
                public void onVideoComplete() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onVideoComplete");
                    isVideoPlayFinish = true;
                }

                @Override
                public void onVideoError() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onVideoError");
                    isVideoPlayFinish = false;
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardVerify");
                }

                @Override
                public void onSkippedVideo() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onSkippedVideo");
                    isVideoPlayFinish = false;
                }
            });
            mRewardVideoAd.showRewardVideoAd(mActivity);

            // The stored reference is dropped right after the show call. A second showVideo, or a
            // later isVideoReady, therefore finds it null and starts a new load instead of showing
            // the same ad again.
            mRewardVideoAd = null;
        } else {
            this.loadRewardAds();
        }
    }

    @Override
    public void showNative(ViewGroup uView, AdManager.AdCallBack uCallBack) {
        if (isDebug) Log.i("AdManager", "[" + TAG + "] showNative");
        // The view and callback are saved before the readiness check. When the ad is not ready,
        // the load callback or the image handler can call showNative later with these same values.
        this.mNativeView = uView;
        this.adNativeCallBack = uCallBack;
        if (!isNativeReady) {
            this.loadNativeAds();
            return;
        }
        // A plain View is the fallback when the ad has neither its own view nor a downloaded
        // image, so addView always receives something.
        View adView = new View(mActivity);
        mNativeView.removeAllViews();
        // The SDK-supplied ad view is preferred. Otherwise the downloaded image is used, cropped
        // to fill its view.
        if (mNativeAd.getAdView() != null) {
            adView = mNativeAd.getAdView();
        } else if (mNativeImage != null) {
            ImageView uImage = new ImageView(mActivity);
            adView = uImage;
            uImage.setImageBitmap(mNativeImage);
            uImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        mNativeView.addView(adView);

        // The ad logo is added after the content, so it is drawn on top of it. It sits in the top
        // start corner at 50 by 50 pixels.
        ImageView logo = new ImageView(mActivity);
        logo.setImageBitmap(mNativeAd.getAdLogo());
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(50, 50);
        logoParams.gravity = Gravity.TOP | Gravity.START;
        mNativeView.addView(logo, logoParams);
        // The whole host is registered as the ad container, and the content view is registered as
        // the clickable area. Clicks and impressions come back through this listener to
        // adNativeCallBack.
        mNativeAd.registerViewForInteraction(mNativeView, adView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdClicked");
                if (adNativeCallBack != null) {
                    adNativeCallBack.onClick(new JSONObject());
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdCreativeClick");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onAdShow");
                if (adNativeCallBack != null) {
                    adNativeCallBack.onStart(new JSONObject());
                }
            }
        });
        mNativeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNative() {
        if (isDebug) Log.i("AdManager", "[" + TAG + "] hideNative");
        // Nothing happens unless a view was set. Clearing mNativeView stops the load callback and
        // the image handler from drawing into a container the caller has hidden.
        if (mNativeView != null) {
            mNativeView.setVisibility(View.GONE);
            mNativeView.removeAllViews();
            mNativeView = null;
            // With mNativeAd cleared, an image download still in progress ends with isNativeReady
            // false when the handler receives it. The reload below is refused while that download
            // keeps isNativeLoading set.
            mNativeAd = null;
            mNativeImage = null;
            if (adNativeCallBack != null) {
                adNativeCallBack.onFinish(new JSONObject());
                adNativeCallBack = null;
            }
            this.loadNativeAds();
        }
    }

    @Override
    public void onDestroy() {
        if (isDebug) Log.i("AdManager", "[" + TAG + "] onDestroy");
        // The banner and interstitial ads are destroyed through the SDK, while the video and feed
        // ads only have their references dropped.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }

        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }

        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }

        if (mNativeAd != null) {
            mNativeAd = null;
            // Clearing readiness makes a later showNative start a load instead of reading the
            // now-null mNativeAd.
            isNativeReady = false;
        }
    }

    @Override
    public void loadBannerAds() {
        // The loading guard stops overlapping requests, so calls made while a banner request is in
        // progress are ignored.
        if (!isInit || isBannerLoading) return;
        if (isDebug) Log.i("AdManager", "[" + TAG + "] loadBannerAds");

        // With no banner key, nothing changes: no container is created and the flags stay as they
        // were.
        if (mConfigValue.bannerKey != null && !mConfigValue.bannerKey.isEmpty()) {
            if (mBannerView == null) {
                mBannerView = new FrameLayout(mActivity);
                mBannerView.setVisibility(View.GONE);
            }
            // Any previous banner is destroyed before a new one is requested, so each load
            // replaces the ad entirely.
            if (mBannerAd != null) {
                mBannerAd.destroy();
            }
            mBannerAd = null;
            isBannerReady = false;

            // The express view is requested at the full screen width and a height of 55. The image
            // size is requested as 600 by 90.
            int screenWidth = NativeUtil.getScreenWidth(mActivity);
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mConfigValue.bannerKey)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(screenWidth, 55)
                    .setImageAcceptedSize(600, 90)
                    .build();
            isBannerLoading = true;
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onError Code:" + code + " Msg:" + message);
                    mBannerAd = null;
                    isBannerReady = false;
                    isBannerLoading = false;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ad) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - BannerAd] onNativeExpressAdLoad");
                    isBannerLoading = false;
                    if (ad != null && ad.size() > 0) {
                        mBannerAd = ad.get(0);
                        // The banner rotates its content every 30 * 1000 = 30000 milliseconds,
                        // which is 30 seconds.
                        mBannerAd.setSlideIntervalTime(30 * 1000);
                        isBannerReady = true;
                        // When showBanner was called before an ad existed, this callback completes
                        // that show. The visibility check avoids attaching the container twice.
                        if (isTryShowBanner && mBannerView.getVisibility() != View.VISIBLE) {
                            showBanner(adBannerCallBack);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadInterAds() {
        if (!isInit || isInterLoading) return;
        if (isDebug) Log.i("AdManager", "[" + TAG + "] loadInterAds");

        if (mConfigValue.interKey != null && !mConfigValue.interKey.isEmpty()) {
            // Clearing the field makes showInter take its load branch until this request succeeds.
            mInterstitialAd = null;
            isInterReady = false;

            // The interstitial is a square whose side is 80% of the shorter screen side. The
            // multiplication happens before the integer division: on a 1080 by 1920 screen this
            // gives 1080 * 8 / 10 = 864.
            int adSize = Math.min(NativeUtil.getScreenWidth(mActivity), NativeUtil.getScreenHeight(mActivity)) * 8 / 10;
            // AdSlot ~ 该广告请求中包含的所有广告代码位
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mConfigValue.interKey)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adSize, adSize)
                    .setImageAcceptedSize(600, 600)
                    .build();
            isInterLoading = true;
            // 加载广告
            adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onError Code:" + code + " Msg:" + message);
                    isInterReady = false;
                    isInterLoading = false;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ad) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - InterAd] onNativeExpressAdLoad");
                    isInterLoading = false;
                    if (ad != null && ad.size() > 0) {
                        mInterstitialAd = ad.get(0);
                        // showInter checks only mInterstitialAd, so the ad becomes showable as
                        // soon as it is stored here.
                        isInterReady = true;
                    }
                }
            });
        }
    }

    @Override
    public void loadRewardAds() {
        if (!isInit || isVideoLoading) return;
        if (isDebug) Log.i("AdManager", "[" + TAG + "] loadRewardAds");

        if (mConfigValue.videoKey != null && !mConfigValue.videoKey.isEmpty()) {
            // Clearing both values makes isVideoReady and showVideo report not ready until the
            // video is cached.
            mRewardVideoAd = null;
            isVideoReady = false;

            // A landscape screen (wider than tall) passes 2, and a portrait or square screen
            // passes 1.
            int orientation = NativeUtil.getScreenWidth(mActivity) > NativeUtil.getScreenHeight(mActivity) ? 2 : 1;
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mConfigValue.videoKey)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(NativeUtil.getScreenWidth(mActivity), NativeUtil.getScreenHeight(mActivity))
                    .setExpressViewAcceptedSize(NativeUtil.getScreenWidth(mActivity), NativeUtil.getScreenHeight(mActivity))
                    .setUserID("")
                    .setOrientation(orientation)
                    .build();
            isVideoLoading = true;
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onError Code:" + code + " Msg:" + message);
                    isVideoReady = false;
                    isVideoLoading = false;
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd videoAd) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardVideoAdLoad");
                    // The ad is stored when it loads but is marked ready only in
                    // onRewardVideoCached. showVideo needs both, so a video that has loaded but is
                    // not yet cached is not played.
                    mRewardVideoAd = videoAd;
                    isVideoLoading = false;
                }

                @Override
                public void onRewardVideoCached() {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - VideoAd] onRewardVideoCached");
                    // The loading flag is cleared again here too, so the slot is free whichever of
                    // the two callbacks arrives.
                    isVideoReady = true;
                    isVideoLoading = false;
                }
            });
        }
    }

    @Override
    public void loadNativeAds() {
        if (!isInit || isNativeLoading) return;
        if (isDebug) Log.i("AdManager", "[" + TAG + "] loadNativeAds");

        if (mConfigValue.nativeKey != null && !mConfigValue.nativeKey.isEmpty()) {
            // Clearing the ad and its readiness first sends any showNative during the request down
            // its load branch, where the loading guard turns the call into a no-op.
            mNativeAd = null;
            isNativeReady = false;
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mConfigValue.nativeKey)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(800, 450)
                    .setAdCount(1)
                    .build();
            isNativeLoading = true;
            // The feed request asks for one ad, with deep links enabled and an image size of 800
            // by 450.
            adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onError Code:" + code + " Msg:" + message);
                    mNativeAd = null;
                    isNativeReady = false;
                    isNativeLoading = false;
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ad) {
                    if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] onFeedAdLoad");
                    isNativeLoading = false;
                    if (ad != null && ad.size() > 0) {
                        mNativeAd = ad.get(0);
                        List<TTImage> images = mNativeAd.getImageList();
                        // The ad counts as ready at once if it supplies its own view or has no
                        // images. If it has no view but does have images, it waits for the first
                        // image to download.
                        isNativeReady = (mNativeAd != null);
                        if (mNativeAd != null && mNativeAd.getAdView() == null && images != null && images.size() > 0) {
                            isNativeReady = false;
                            // Marks the slot busy while the image downloads, so a second
                            // loadNativeAds call is refused until the handler clears the flag with
                            // either download result.
                            isNativeLoading = true;
                            String url = images.get(0).getImageUrl();
                            if (isDebug) Log.i("AdManager", "[" + TAG + " - NativeAd] DownLoadImage:" + url);
                            NativeUtil.downloadImage(mActivity, url, mHandler);
                        }
                        // A host left by an earlier showNative gets the ad now. An ad still
                        // waiting for its image is shown by the handler instead.
                        if (mNativeView != null && isNativeReady) {
                            showNative(mNativeView, adNativeCallBack);
                        }
                    }
                }
            });
        }
    }
}
