package org.cocos2dx.javascript;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.mellador.nymnq.buildconfig.R;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String REWARDED = "window.iOSSendMsg(\"rewardVideoSuccess\");";
    private static final String COMPLETED = "window.iOSSendMsg(\"adCompleted\");";
    private static final String SKIPPED = "window.iOSSendMsg(\"adSkipped\");";
    private static final String FAILED = "window.iOSSendMsg(\"adsVideoFail\");";
    private static final String INSET = "window.iOSSendMsg(\"insetVideoSuccess\");";
    private static final String BANNER_SHOW = "window.unionSdkCallback.onNativeAdvanceBigBannerShow();";
    private static final String IMG_SHOW = "window.unionSdkCallback.onInsertBannerImgShow();";
    private static final String IMG_CLOSE = "window.unionSdkCallback.onInsertBannerImgClose();";

    private Intent launch;
    private AppActivity app;

    /** Starts the game as the launcher does; the ads load during the start. */
    @Before
    public void launch() {
        Context context = RuntimeEnvironment.getApplication();
        launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        app = Robolectric.buildActivity(AppActivity.class, launch.putExtra("timeout", 3000)).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** The scripts the game's engine was given, in order (its bridge logs each one). */
    private static List<String> received() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos-js")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    private static int logged(String tag, String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.equals(msg) ? 1 : 0;
        }
        return n;
    }

    private View banner(int rootId) {
        ShadowLooper.idleMainLooper();
        return app.root.findViewById(rootId);
    }

    @Test
    public void launcherStartsTheGameWhoseSplashClosesWhenDismissed() {
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertSame(app, AppActivity.mAppActivity);
        Intent splash = shadowOf(app).getNextStartedActivity();
        while (!SplashVideoActivity.class.getName().equals(splash.getComponent().getClassName())) {
            splash = shadowOf(app).getNextStartedActivity();    // the game SDK's screens start too
        }
        Activity screen = Robolectric.buildActivity(SplashVideoActivity.class, splash).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardVideoCalledFromTheScriptThreadRewardsOnTheUiThreadThenReloads() throws Exception {
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                AppActivity.showRewardVideo();
            }
        });
        script.start();
        script.join();
        assertTrue(received().isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(asList(REWARDED, COMPLETED), received());
        ShadowLooper.idleMainLooper();
        AppActivity.showRewardVideo();
        assertEquals(asList(REWARDED, COMPLETED, REWARDED, COMPLETED), received());
        AppActivity.showRewardVideo();    // before the next ad has loaded: it shows once loaded
        ShadowLooper.idleMainLooper();
        assertEquals(6, received().size());
    }

    /** Puts in a loaded reward ad that the viewer skips, or that fails to play, and shows it. */
    private void showRewardAdThat(final boolean fails) {
        MutableLiveData<MMRewardVideoAd> loaded = ReflectionHelpers.getField(ReflectionHelpers.getField(app, "rewardVideo"), "mRvAd");
        loaded.setValue(new MMRewardVideoAd() {
            private RewardVideoAdInteractionListener listener;

            @Override
            public void setInteractionListener(RewardVideoAdInteractionListener listener) {
                this.listener = listener;
            }

            @Override
            public void showAd(Activity activity) {
                if (fails) {
                    listener.onAdError(this, new MMAdError(-1));
                    return;
                }
                listener.onAdShown(this);
                listener.onAdVideoSkipped(this);
                listener.onAdClosed(this);
            }
        });
        AppActivity.showRewardVideo();
    }

    @Test
    public void skippedRewardVideoTellsSkippedAndAFailedOneTellsFail() {
        showRewardAdThat(false);
        assertEquals(asList(REWARDED, SKIPPED, SKIPPED), received());
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        showRewardAdThat(true);
        assertEquals(asList(FAILED), received());
    }

    @Test
    public void fullVideoShowsTheCachedAd() {
        AppActivity.showFullVideo();
        assertEquals(asList(INSET, SKIPPED), received());
    }

    @Test
    public void interstitialShowsTheCachedAd() {
        AppActivity.showInterstitial();
        assertEquals(1, logged("dev-Interstitial:", "Interstitial onAdShown"));
        assertTrue(received().isEmpty());
    }

    @Test
    public void showWithNothingCachedShowsTheAdWhenItLoads() {
        AppActivity.showFullVideo();
        AppActivity.showInterstitial();
        AppActivity.showFullVideo();
        AppActivity.showInterstitial();
        assertEquals(2, received().size());
        ShadowLooper.idleMainLooper();
        assertEquals(asList(INSET, SKIPPED, INSET, SKIPPED), received());
        assertEquals(2, logged("dev-Interstitial:", "Interstitial onAdShown"));
    }

    @Test
    public void style1BannerShowsTheAdAndItsCloseButtonRemovesIt() throws Exception {
        // Glide outlives a test here: a fresh one loads the image itself, not through an earlier test's load
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        AppActivity.showStyle1Banner();
        View banner = banner(R.id.nativeAd_style1_root);
        assertEquals(asList(BANNER_SHOW), received());
        assertEquals("占位广告", ((TextView) banner.findViewById(R.id.ad_title)).getText().toString());
        assertEquals("离线占位广告，无网络请求", ((TextView) banner.findViewById(R.id.ad_des)).getText().toString());
        ImageView image = banner.findViewById(R.id.banner);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(image.getDrawable());
        banner.findViewById(R.id.btn_close).performClick();
        assertNull(banner(R.id.nativeAd_style1_root));
    }

    @Test
    public void clicksRemoveTheBigImgAndStyle2BannersAndBringStyle3sCloseButton() {
        AppActivity.showBigImgBanner(true);
        View bigImg = banner(R.id.banner_big_img_root);
        assertFalse(bigImg.findViewById(R.id.btn_close).hasOnClickListeners());
        bigImg.findViewById(R.id.iv_bg).performClick();
        assertNull(banner(R.id.banner_big_img_root));

        AppActivity.showStyle2Banner(true);
        banner(R.id.nativeAd_style2_root).findViewById(R.id.btn_download_2).performClick();
        assertNull(banner(R.id.nativeAd_style2_root));

        AppActivity.showStyle3Banner();
        View style3 = banner(R.id.nativeAd_style2_root);
        assertEquals(View.GONE, style3.findViewById(R.id.btn_close).getVisibility());
        style3.findViewById(R.id.mask_bg).performClick();
        assertEquals(View.VISIBLE, style3.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.GONE, style3.findViewById(R.id.btn_download_2).getVisibility());
        style3.findViewById(R.id.btn_close).performClick();
        assertNull(banner(R.id.nativeAd_style2_root));
        assertEquals(asList(BANNER_SHOW, BANNER_SHOW, BANNER_SHOW), received());
    }

    @Test
    public void fullScreenCenterBannerTellsShowAndCloseAndHides() {
        AppActivity.showFullScreenCenterBanner();
        View banner = banner(R.id.banner_large_pic_full_screen_center_root);
        banner.findViewById(R.id.mask_bg).performClick();
        assertTrue(banner.isShown());
        banner.findViewById(R.id.btn_close).performClick();
        assertNull(banner(R.id.banner_large_pic_full_screen_center_root));
        assertEquals(asList(IMG_SHOW, IMG_CLOSE, IMG_CLOSE), received());
        AppActivity.showFullScreenCenterBanner();
        assertNotNull(banner(R.id.banner_large_pic_full_screen_center_root));
        AppActivity.hideFullScreenCenterBanner();
        assertNull(banner(R.id.banner_large_pic_full_screen_center_root));
    }

    @Test
    public void bannerHiddenWhileLoadingIsNotSeen() {
        AppActivity.showStyle2Banner();
        AppActivity.hideStyle2Banner();
        assertFalse(banner(R.id.nativeAd_style2_root).isShown());
    }

    @Test
    public void bannersShownTwiceAreOneBannerEachThatHideRemoves() {
        int game = app.root.getChildCount();
        for (int i = 0; i < 3; i++) {   // twice while the ads load, then once more while they show
            AppActivity.showBigImgBanner();
            AppActivity.showStyle1Banner();
            AppActivity.showStyle2Banner();
            AppActivity.showStyle3Banner();
            AppActivity.showFullScreenCenterBanner();
            if (i > 0) {
                ShadowLooper.idleMainLooper();
            }
        }
        assertEquals(game + 5, app.root.getChildCount());
        AppActivity.hideBigImgBanner();
        AppActivity.hideStyle1Banner();
        AppActivity.hideStyle2Banner();
        AppActivity.hideStyle3Banner();
        AppActivity.hideFullScreenCenterBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(game, app.root.getChildCount());
    }

    @Test
    public void emptySlotIdsGiveLoadErrors() {
        String splashId = Constants.AD_SPLASH_ID;
        String feedId = Constants.AD_FEED_1000x500_ID;
        Constants.AD_SPLASH_ID = "";
        Constants.AD_FEED_1000x500_ID = "";
        try {
            Activity splash = Robolectric.buildActivity(SplashVideoActivity.class).create().get();
            AppActivity.showStyle1Banner();
            ShadowLooper.idleMainLooper();
            assertTrue(splash.isFinishing());
            assertNull(banner(R.id.nativeAd_style1_root));
            assertTrue(received().isEmpty());
        } finally {
            Constants.AD_SPLASH_ID = splashId;
            Constants.AD_FEED_1000x500_ID = feedId;
        }
    }
}
