package com.ixdaro.ad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.ixdaro.ad.config.AdConfigValue;

import org.junit.Test;

import java.util.List;

public class TTAdapterTest extends AdapterTestBase {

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

    @Test
    public void bannerIsShownAtTheBottomReportsAndIsReloadedAfterHide() {
        TTAdapter adapter = initAdapter("app");
        Recorder callBack = new Recorder();
        adapter.showBanner(callBack);
        idle();

        FrameLayout banner = (FrameLayout) lastContentView();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(1, banner.getChildCount());
        assertEquals(List.of("start"), callBack.events);
        banner.getChildAt(0).performClick();
        assertEquals(List.of("start", "click"), callBack.events);

        adapter.hideBanner();
        adapter.hideBanner();
        assertNull(banner.getParent());
        assertEquals(List.of("start", "click", "finish"), callBack.events);

        // the next banner was loaded on hide, so a new showBanner attaches at once
        idle();
        adapter.showBanner(new Recorder());
        assertNotNull(banner.getParent());
    }
}
