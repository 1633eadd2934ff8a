/*
 * Base for per-network ad adapters. initAd stores the Activity and config and works out the debug
 * flag, and it must run before subclasses use them. Every show, hide, load and lifecycle method
 * here does nothing, and isVideoReady and onKeyDown return false, so a subclass overrides only the
 * formats its network serves. The per-format ready and loading flags and callbacks are protected
 * state that subclasses keep.
 */
package com.ixdaro.ad.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixdaro.ad.AdManager;
import com.ixdaro.ad.config.AdConfigValue;

/**
 * 广告适配器基类：保存Activity、配置和各广告类型的状态。
 * 子类只覆盖它支持的广告类型，其余方法在这里什么也不做。
 */
public abstract class AdBaseAdapter {
    protected Activity mActivity;
    protected AdConfigValue mConfigValue;

    protected boolean isDebug;
    protected boolean isInit;
    protected boolean isTryShowBanner;

    /**
     * Each format has a ready flag and a loading flag, set by subclasses; the adapter tests read
     * these pairs to check that a failed load leaves neither one set, so a later call can retry.
     */
    protected boolean isBannerReady;
    protected boolean isBannerLoading;
    protected boolean isInterReady;
    protected boolean isInterLoading;
    protected boolean isVideoReady;
    protected boolean isVideoLoading;
    protected boolean isNativeReady;
    protected boolean isNativeLoading;
    protected boolean isFloatReady;
    protected boolean isFloatLoading;
    protected boolean isVideoPlayFinish;

    /**
     * There is one callback per format, so events of one format reach the caller that asked for
     * that format.
     */
    protected AdManager.AdCallBack adBannerCallBack;
    protected AdManager.AdCallBack adInterCallBack;
    protected AdManager.AdCallBack adVideoCallBack;
    protected AdManager.AdCallBack adNativeCallBack;
    protected AdManager.AdCallBack adFloatCallBack;

    public void initAd(Activity activity, AdConfigValue configValue) {
        mActivity = activity;
        mConfigValue = configValue;
        // 调试版的应用才打印广告日志
        isDebug = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void showBanner(AdManager.AdCallBack callBack) {
    }

    public void hideBanner() {
    }

    public void showInter(AdManager.AdCallBack callBack) {
    }

    /**
     * Returning false means a format the subclass does not serve never reports ready.
     */
    public boolean isVideoReady() {
        return false;
    }

    public void showVideo(AdManager.AdCallBack callBack) {
    }

    public void showNative(ViewGroup container, AdManager.AdCallBack callBack) {
    }

    public void hideNative() {
    }

    public void showFloat(ViewGroup parent, AdManager.AdCallBack callBack) {
    }

    public void hideFloat() {
    }

    /**
     * False leaves the key to the Activity; an override returns true to consume it, as the Tuia
     * test expects for back while its interstitial shows.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onDestroy() {
    }

    public void loadBannerAds() {
    }

    public void loadInterAds() {
    }

    public void loadRewardAds() {
    }

    public void loadNativeAds() {
    }

    public void loadFloatAds() {
    }
}
