/*
 * Tests TTAdapter under a real Activity and the local creative server, with one scenario per
 * format plus no fill and destroy. Each test builds the adapter through initAdapter, makes show
 * calls, and then idles the main looper so the network's answers arrive before it asserts on
 * attached views, shown dialogs and the order of Recorder events. The creative path picks what is
 * served: /ad.png for image ads, /ad.mp4 for the native video ad, a missing path for a failed
 * download, and null for no fill.
 */
package com.ixdaro.ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixdaro.NativeUtil;
import com.ixdaro.ad.config.AdConfigValue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class TTAdapterTest extends AdapterTestBase {

    /**
     * appKey and floatKey stay null, and a null appId drives the case where nothing may load.
     */
    private TTAdapter initAdapter(String appId) {
        AdConfigValue config = new AdConfigValue();
        config.appId = appId;
        config.bannerKey = "banner";
        config.interKey = "inter";
        config.videoKey = "video";
        config.nativeKey = "native";
        TTAdapter adapter = new TTAdapter();
        adapter.initAd(activity, config);
        return adapter;
    }

    /** Asks for every format once, then lets the answers arrive. */
    private static void requestEveryFormat(TTAdapter adapter, FrameLayout container, Recorder callBack) {
        adapter.showBanner(callBack);
        adapter.showInter(callBack);
        // isVideoReady is called instead of showVideo; the reward test shows that this call alone
        // starts the video load.
        adapter.isVideoReady();
        adapter.showNative(container, callBack);
        // One idle delivers the answers queued by all four requests.
        idle();
    }

    @Test
    public void withoutAppIdNothingIsEverLoaded() {
        TTAdapter adapter = initAdapter(null);
        FrameLayout container = showContainer();
        Recorder callBack = new Recorder();
        requestEveryFormat(adapter, container, callBack);
        // A second round checks that repeated requests still load nothing.
        requestEveryFormat(adapter, container, callBack);
        // With the container still last, no banner frame was added to the content.
        assertSame(container, lastContentView());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(adapter.isVideoReady());
        assertEquals(0, container.getChildCount());
        assertTrue(callBack.events.isEmpty());
    }

    @Test
    public void bannerIsShownAtTheBottomReportsAndIsReloadedAfterHide() {
        TTAdapter adapter = initAdapter("app");
        Recorder callBack = new Recorder();
        adapter.showBanner(callBack);
        // The first showBanner both loads and shows, so one idle is enough.
        idle();

        FrameLayout banner = (FrameLayout) lastContentView();
        // The frame sits at the bottom centre of the content, and its ad view is as wide as the
        // screen that NativeUtil reports.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(NativeUtil.getScreenWidth(activity), banner.getChildAt(0).getLayoutParams().width);
        assertEquals(List.of("start"), callBack.events);
        banner.getChildAt(0).performClick();
        assertEquals(List.of("start", "click"), callBack.events);

        adapter.hideBanner();
        // Hiding twice must report finish only once.
        adapter.hideBanner();
        assertNull(banner.getParent());
        assertEquals(List.of("start", "click", "finish"), callBack.events);

        // the next banner was loaded on hide, so a new showBanner attaches at once
        idle();
        adapter.showBanner(new Recorder());
        // The same frame is attached again, so the banner frame is reused across ads.
        assertNotNull(banner.getParent());
    }

    @Test
    public void interstitialIsShownOnceLoadedAndEndsOnceOnDismissOrLandingPageClick() {
        TTAdapter adapter = initAdapter("app");
        Recorder callBack = new Recorder();
        adapter.showInter(callBack);
        idle();
        // The first showInter only loads, so no dialog exists yet and a second call is needed once
        // it is ready.
        assertNull(ShadowDialog.getLatestDialog());

        adapter.showInter(callBack);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // For example, on a 1080x1920 screen the side is 1080 * 8 / 10 = 864 px; multiplying
        // before dividing keeps the integer result exact.
        int side = Math.min(NativeUtil.getScreenWidth(activity), NativeUtil.getScreenHeight(activity)) * 8 / 10;
        assertEquals(side, dialogContent(dialog).getLayoutParams().width);
        assertEquals(List.of("start"), callBack.events);
        dialog.dismiss();
        idle();
        // finish arrives only after the dismissal is processed on the looper.
        assertEquals(List.of("start", "finish"), callBack.events);

        // the next one was loaded on finish; a type-3 click ends it, the later dismissal does not
        Recorder next = new Recorder();
        adapter.showInter(next);
        idle();
        Dialog nextDialog = ShadowDialog.getLatestDialog();
        // Each interstitial gets a new dialog.
        assertNotSame(dialog, nextDialog);
        dialogContent(nextDialog).performClick();
        nextDialog.dismiss();
        idle();
        assertEquals(List.of("start", "finish"), next.events);
    }

    @Test
    public void rewardVideoIsReadyOnceCachedAndReportsWhetherItPlayedToTheEnd() {
        TTAdapter adapter = initAdapter("app");
        // The first query returns false but starts the load; after idle the cached video counts as
        // ready.
        assertFalse(adapter.isVideoReady());
        idle();
        assertTrue(adapter.isVideoReady());

        Recorder callBack = new Recorder();
        adapter.showVideo(callBack);
        idle();
        Dialog video = ShadowDialog.getLatestDialog();
        // A click during playback is recorded between start and finish.
        dialogContent(video).performClick();
        // Advancing the fake clock by the full length makes the playback count as complete, so
        // Status is true.
        idleFor(TTRewardVideoAd.VIDEO_LENGTH_MS);
        video.dismiss();
        // Running one task at a time stops right after finish is recorded, so later queued tasks
        // have not run when isVideoReady is checked below, which expects false until the idle that
        // follows.
        while (!callBack.events.contains("finish{\"Status\":true}")) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(List.of("start", "click", "finish{\"Status\":true}"), callBack.events);
        // the shown video is gone; the next one counts only once it is cached
        assertFalse(adapter.isVideoReady());
        idle();
        assertTrue(adapter.isVideoReady());

        Recorder skipped = new Recorder();
        adapter.showVideo(skipped);
        idle();
        // Dismissing without advancing the clock ends the video early, so Status is false.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of("start", "finish{\"Status\":false}"), skipped.events);
        // The idle after the skipped video already cached the next one.
        assertTrue(adapter.isVideoReady());
    }

    @Test
    public void nativeVideoAdShowsTheSdkViewWithLogoAndIsReloadedAfterHide() {
        // The mp4 path makes the SDK supply its own video view instead of an image download.
        serveCreative("/ad.mp4");
        TTAdapter adapter = initAdapter("app");
        FrameLayout container = showContainer();
        Recorder callBack = new Recorder();
        adapter.showNative(container, callBack);
        idle();

        // Child 0 is the ad view, whose tag holds the creative URL; child 1 is a 50x50 logo.
        assertTrue(((String) container.getChildAt(0).getTag()).endsWith("/ad.mp4"));
        ImageView logo = (ImageView) container.getChildAt(1);
        assertEquals(50, logo.getLayoutParams().width);
        assertEquals(50, logo.getLayoutParams().height);
        container.getChildAt(0).performClick();
        assertEquals(List.of("start", "click"), callBack.events);

        adapter.hideNative();
        // Hiding sets the container to GONE but leaves it in the layout, and the reshow below
        // finds the reloaded ad view and logo in it.
        assertEquals(View.GONE, container.getVisibility());
        assertNotNull(container.getParent());
        assertEquals(List.of("start", "click", "finish"), callBack.events);
        idle();
        // After the reload the show attaches at once, without another idle.
        adapter.showNative(container, new Recorder());
        assertEquals(2, container.getChildCount());
        assertTrue(container.isShown());
    }

    @Test
    public void nativeImageAdShowsTheDownloadedImageAndAFailedDownloadIsRetried() throws Exception {
        // The 404 for this path makes the image download fail.
        serveCreative("/missing.png");
        TTAdapter adapter = initAdapter("app");
        FrameLayout container = showContainer();
        Recorder callBack = new Recorder();
        adapter.showNative(container, callBack);
        idle();
        // The download runs on NativeUtil's thread, so the test waits; the failure clears loading,
        // leaves ready false and attaches nothing.
        waitFor(() -> !adapter.isNativeLoading);
        assertFalse(adapter.isNativeReady);
        assertEquals(0, container.getChildCount());

        serveCreative("/ad.png");
        adapter.showNative(container, callBack);
        // A successful download attaches the image and the logo and reports start only.
        waitFor(() -> container.getChildCount() > 0);
        idle();
        assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());
        assertEquals(2, container.getChildCount());
        assertEquals(List.of("start"), callBack.events);

        // an ad hidden while its image downloads is not ready when the image arrives
        adapter.hideNative();
        idle();
        adapter.showNative(container, callBack);
        // This hide comes while the new image is still downloading.
        adapter.hideNative();
        waitFor(() -> !adapter.isNativeLoading);
        // That download leaves the ad unready, so this show starts another load, which ends ready.
        adapter.showNative(container, callBack);
        waitFor(() -> adapter.isNativeReady);
        assertTrue(adapter.isNativeReady);
    }

    @Test
    public void noFillLeavesEveryFormatUnloadedAndALaterCallRetries() {
        // No fill for every format.
        serveCreative(null);
        TTAdapter adapter = initAdapter("app");
        FrameLayout container = showContainer();
        Recorder callBack = new Recorder();
        requestEveryFormat(adapter, container, callBack);
        // No fill must clear both flags of every format, so the second round can retry.
        assertFalse(adapter.isBannerReady || adapter.isBannerLoading || adapter.isInterReady || adapter.isInterLoading
                || adapter.isVideoReady || adapter.isVideoLoading || adapter.isNativeReady || adapter.isNativeLoading);

        serveCreative("/ad.mp4");
        requestEveryFormat(adapter, container, callBack);
        // A banner frame other than the container is now last in the content.
        assertTrue(lastContentView() instanceof FrameLayout && lastContentView() != container);
        // The retried interstitial is loaded but, being the first show of this round, is not
        // shown.
        assertTrue(adapter.isInterReady);
        assertTrue(adapter.isVideoReady());
        // The native ad view and logo are attached by the same showNative call once the answers
        // arrive.
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void onDestroyDestroysTheExpressAdsAndALaterShowLoadsAfresh() {
        serveCreative("/ad.mp4");
        TTAdapter adapter = initAdapter("app");
        FrameLayout container = showContainer();
        Recorder callBack = new Recorder();
        requestEveryFormat(adapter, container, callBack);
        // This second showInter opens the interstitial loaded by the first.
        adapter.showInter(callBack);
        idle();
        Dialog inter = ShadowDialog.getLatestDialog();
        // The banner's ad view is kept so it can be clicked after destroy.
        View bannerAd = ((ViewGroup) lastContentView()).getChildAt(0);

        adapter.onDestroy();
        idle();
        // onDestroy closes the open interstitial.
        assertFalse(inter.isShowing());
        bannerAd.performClick();
        // The three starts come from banner, native and interstitial; destroy adds no finish, and
        // a click on the destroyed banner adds no click.
        assertEquals(List.of("start", "start", "start"), callBack.events);

        // nothing is left to show: every format loads anew
        assertFalse(adapter.isVideoReady());
        FrameLayout next = showContainer();
        adapter.showNative(next, callBack);
        // Nothing is attached at once: the show starts a fresh load.
        assertEquals(0, next.getChildCount());
        adapter.showInter(callBack);
        idle();
        // The single idle also completes the native and video loads started above.
        assertTrue(adapter.isVideoReady());
        assertEquals(2, next.getChildCount());
        adapter.showInter(callBack);
        idle();
        // The second show opens a fresh dialog, not the destroyed one.
        assertNotSame(inter, ShadowDialog.getLatestDialog());
    }
}
