/*
 * Tests TuiaAdapter with the FoxSDK classes under a real Activity and the local creative server.
 * Slot keys are numeric strings, and the config object is shared with the adapter, so a test can
 * change keys after initAd. Private FoxCustomerTm fields are read by reflection to count exposures
 * and clicks. Interstitial and reward shows made before a load only start it, while banner and
 * float ads show as soon as their load completes; idle or waitFor lets the answers arrive.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdaro.ad.config.AdConfigValue;
import com.lechuan.midunovel.view.FoxCustomerTm;
import com.lechuan.midunovel.view.FoxSDK;
import com.lechuan.midunovel.view.FoxWallView;
import com.lechuan.midunovel.view.imageloader.FoxGifView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class TuiaAdapterTest extends AdapterTestBase {
    /**
     * One ACTION_DOWN back event is reused by every onKeyDown call.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * This is a field so a test can change keys after initAd; the adapter holds this same object,
     * as the init test asserts.
     */
    private final AdConfigValue config = new AdConfigValue();

    private TuiaAdapter initAdapter() {
        config.appKey = "appKey";
        config.bannerKey = "1";
        config.interKey = "2";
        config.videoKey = "3";
        config.floatKey = "4";
        TuiaAdapter adapter = new TuiaAdapter();
        adapter.initAd(activity, config);
        return adapter;
    }

    private static FoxCustomerTm ad(TuiaAdapter adapter, String field) {
        // getField reads a private field by name, so renaming it breaks these tests at run time,
        // not at compile time.
        return ReflectionHelpers.getField(adapter, field);
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog keeps returning a dismissed dialog, so only one still showing counts
        // here.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void initAdSetsUpTheSdkWithTheApplication() {
        TuiaAdapter adapter = initAdapter();
        // initAd gives the SDK the Application, not the Activity.
        assertSame(activity.getApplication(), FoxSDK.getApplication());
        assertSame(activity, adapter.mActivity);
        assertSame(config, adapter.mConfigValue);
    }

    @Test
    public void bannerImageIsShownAtTheBottomReportsAndIsReloadedAfterHide() throws Exception {
        TuiaAdapter adapter = initAdapter();
        Recorder callBack = new Recorder();
        adapter.showBanner(callBack);
        idle();
        // The banner image comes from a background download, so idle alone is not enough.
        waitFor(() -> lastContentView() instanceof ImageView);

        ImageView banner = (ImageView) lastContentView();
        assertNotNull(banner.getDrawable());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The height is 50 scaled pixels; for example, a scaledDensity of 2.0 gives 100 px, with
        // the cast truncating any fraction.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().scaledDensity), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        FoxCustomerTm bannerAd = ad(adapter, "mBannerAd");
        // Showing the banner counts one exposure.
        assertEquals(1, bannerAd.getExposures());
        assertEquals(List.of("start"), callBack.events);

        banner.performClick();
        assertEquals(1, bannerAd.getClicks());
        TextView landingPage = (TextView) dialogContent(showingDialog());
        // The landing page names the slot key, 1.
        assertTrue(landingPage.getText().toString().contains("/landing?slot=1"));
        assertEquals(List.of("start", "click"), callBack.events);

        // closing the landing page loads the next banner, which takes the place of this one; a
        // click on this one before then does nothing
        showingDialog().dismiss();
        // Stepping until the reload starts lets the click below land while the old banner is still
        // attached and the next one is loading.
        while (!adapter.isBannerLoading) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The assertion below shows that this click adds no event.
        banner.performClick();
        waitFor(() -> lastContentView() != banner);
        ImageView next = (ImageView) lastContentView();
        // The new banner replaces the old one, which is detached.
        assertNull(banner.getParent());
        assertEquals(List.of("start", "click", "start"), callBack.events);

        adapter.hideBanner();
        // Hiding twice gives one finish.
        adapter.hideBanner();
        assertNull(next.getParent());
        assertEquals(List.of("start", "click", "start", "finish"), callBack.events);
        // The hide started a reload, whose image arrives on another thread.
        waitFor(() -> adapter.isBannerReady);
        adapter.showBanner(new Recorder());
        // A new image view is shown, not the hidden one.
        assertNotSame(next, lastContentView());
        assertTrue(lastContentView() instanceof ImageView);
    }

    @Test
    public void gifBannerIsShownThroughFoxGifViewWithoutDownload() {
        // A .gif creative goes to FoxGifView by URL, with no bitmap download, so idle alone
        // suffices.
        serveCreative("/ad.gif");
        TuiaAdapter adapter = initAdapter();
        adapter.showBanner(new Recorder());
        idle();
        FoxGifView banner = (FoxGifView) lastContentView();
        assertTrue(banner.getGifUrl().endsWith("/ad.gif"));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void bannerWithANonNumericKeyOrNoFillStaysUnloadedAndALaterShowRetries() throws Exception {
        TuiaAdapter adapter = initAdapter();
        FrameLayout content = showContainer();
        // A non-numeric key set after init reaches the adapter through the shared config, and the
        // test expects no load to start or finish.
        config.bannerKey = "banner";
        adapter.showBanner(new Recorder());
        idle();
        assertFalse(adapter.isBannerLoading || adapter.isBannerReady);

        config.bannerKey = "1";
        // With no fill, nothing is added over the container.
        serveCreative(null);
        adapter.showBanner(new Recorder());
        idle();
        assertFalse(adapter.isBannerLoading || adapter.isBannerReady);
        assertSame(content, lastContentView());

        serveCreative("/ad.png");
        // The third show retries with a valid key and a served image, and this time it loads.
        adapter.showBanner(new Recorder());
        waitFor(() -> lastContentView() instanceof ImageView);
        assertNotNull(((ImageView) lastContentView()).getDrawable());
    }

    @Test
    public void interstitialTakesTheBackKeyOnlyWhileItShows() {
        TuiaAdapter adapter = initAdapter();
        Recorder callBack = new Recorder();
        adapter.showInter(callBack);
        idle();
        // Before the interstitial shows, back is not consumed.
        assertFalse(adapter.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));

        adapter.showInter(callBack);
        // The second show opens the loaded interstitial at once, without idle.
        assertNotNull(showingDialog());
        assertEquals(List.of("start"), callBack.events);
        // While the interstitial shows, back is consumed and closes it; finish follows on idle.
        assertTrue(adapter.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        idle();
        assertNull(showingDialog());
        assertEquals(List.of("start", "finish"), callBack.events);
        assertFalse(adapter.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        // That idle has also loaded the next interstitial.
        assertTrue(adapter.isInterReady);
    }

    @Test
    public void rewardOpensTheLandingPageAndRewardsOnlyAStayLongEnough() {
        TuiaAdapter adapter = initAdapter();
        assertFalse(adapter.isVideoReady());
        // This first show opens nothing; it only starts the load.
        adapter.showVideo(new Recorder());
        assertNull(showingDialog());
        idle();
        assertTrue(adapter.isVideoReady());

        Recorder callBack = new Recorder();
        adapter.showVideo(callBack);
        FoxCustomerTm rewardAd = ad(adapter, "mRewardVideoAd");
        // One show counts both an exposure and a click, since the reward ad opens its landing page
        // directly.
        assertEquals(1, rewardAd.getExposures());
        assertEquals(1, rewardAd.getClicks());
        assertEquals(List.of("start"), callBack.events);
        // Staying for REWARD_TIME_MS on the fake clock is long enough, so Status is true.
        idleFor(FoxCustomerTm.REWARD_TIME_MS);
        showingDialog().dismiss();
        idle();
        assertEquals(List.of("start", "finish{\"Status\":true}"), callBack.events);

        // The idle after the finish already loaded the next reward ad.
        assertTrue(adapter.isVideoReady());
        Recorder closedAtOnce = new Recorder();
        adapter.showVideo(closedAtOnce);
        // Closing without advancing the clock gives Status false.
        showingDialog().dismiss();
        idle();
        assertEquals(List.of("start", "finish{\"Status\":false}"), closedAtOnce.events);
    }

    @Test
    public void floatWallViewIsShownInTheParentAndReloadedInPlaceAfterHide() {
        TuiaAdapter adapter = initAdapter();
        FrameLayout parent = showContainer();
        Recorder callBack = new Recorder();
        adapter.showFloat(parent, callBack);
        idle();
        FoxWallView wall = (FoxWallView) parent.getChildAt(0);
        // Showing the float ad records both start and click.
        assertEquals(List.of("start", "click"), callBack.events);

        adapter.hideFloat();
        adapter.hideFloat();
        // Hiding twice sets the parent to GONE, detaches the wall and reports finish once.
        assertEquals(View.GONE, parent.getVisibility());
        assertNull(wall.getParent());
        assertEquals(List.of("start", "click", "finish"), callBack.events);
        idle();
        assertTrue(adapter.isFloatReady);
        adapter.showFloat(parent, new Recorder());
        // The same wall view comes back, reloaded in place.
        assertSame(wall, parent.getChildAt(0));
        assertTrue(wall.isShown());
    }

    @Test
    public void onDestroyDestroysEveryAdAndALaterShowLoadsAfresh() {
        TuiaAdapter adapter = initAdapter();
        FrameLayout parent = showContainer();
        Recorder callBack = new Recorder();
        adapter.showInter(callBack);
        adapter.isVideoReady();
        adapter.showFloat(parent, callBack);
        // After this idle, the interstitial and video are loaded and the float wall is shown; the
        // calls below open the reward landing page and then the interstitial.
        idle();
        adapter.showVideo(callBack);
        Dialog landingPage = showingDialog();
        adapter.showInter(callBack);
        Dialog inter = showingDialog();
        FoxWallView wall = (FoxWallView) parent.getChildAt(0);

        adapter.onDestroy();
        idle();
        // onDestroy closes both dialogs.
        assertFalse(landingPage.isShowing() || inter.isShowing());
        // The wall is emptied, and no finish is reported for any ad.
        assertEquals(0, wall.getChildCount());
        assertFalse(callBack.events.toString().contains("finish"));

        adapter.showFloat(parent, callBack);
        idle();
        // After destroy, the float show builds a new wall view.
        assertNotSame(wall, parent.getChildAt(0));
        assertTrue(parent.getChildAt(0) instanceof FoxWallView);
    }
}
