/*
 * Robolectric tests for BannerViewHelper on a real activity's content frame. Each of the ten
 * banner types is created, added, measured and removed; the child views the ads look up are
 * checked; and bad input is shown to give no view and no extra child. Each add and remove is
 * followed by idling the main looper, so the checks run only after posted work and layout have
 * finished.
 */
package com.mellador.bannerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerViewHelperTest {
    /**
     * Indexed by type - 1: type 1 must inflate a view whose id is small_root, and the types run
     * from 1 to ROOTS.length.
     */
    private static final int[] ROOTS = {R.id.small_root, R.id.large_root, R.id.interstitial_root,
            R.id.group_root, R.id.banner_big_img_root, R.id.banner_large_scale_pic_root,
            R.id.banner_large_pic_full_screen_center_root, R.id.nativeAd_style1_root,
            R.id.nativeAd_style2_root, R.id.native_ad_vertical_full_screen_vivo_root};

    /**
     * setup() drives the activity to resumed, so its content frame is attached and can be laid
     * out.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private FrameLayout content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void everyTypeIsAddedAtItsSizeAndRemovedByItsType() {
        for (int type = 1; type <= ROOTS.length; type++) {
            View view = BannerViewHelper.createBannerView(activity, type);
            // The view's id shows which layout the type inflated.
            assertEquals(ROOTS[type - 1], view.getId());
            BannerViewHelper.addBannerView(activity, view);
            ShadowLooper.idleMainLooper();
            assertEquals(content(), view.getParent());
            // each banner but the full-screen one sits below the game, which stays visible above it
            assertTrue(type == BannerViewHelper.TYPE_BANNER_LARGE_PIC_FULL_SCREEN_CENTER || view.getHeight() < content().getHeight());
            String size = view.getWidth() + "x" + view.getHeight();  // mdpi: px are dp
            // Only three types get a size check; style 1 checks only its width, leaving its height
            // to follow its content.
            if (type == BannerViewHelper.TYPE_BANNER_UP_TEXT_DOWN_PIC) {
                assertEquals("320x180", size);
            } else if (type == BannerViewHelper.TYPE_NATIVE_AD_STYLE2) {
                assertEquals("320x80", size);
            } else if (type == BannerViewHelper.TYPE_NATIVE_AD_STYLE1) {
                assertEquals(320, view.getWidth());
            }
            int gravity = ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
            // The interstitial is centered both ways; every other type sits at the bottom,
            // centered horizontally.
            assertEquals(type == BannerViewHelper.TYPE_INTERSTITIAL_LARGE ? Gravity.CENTER
                    : Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity);
            // Integer halving: with a 480 px wide frame and a 320 px view, the left edge is (480 -
            // 320) / 2 = 80.
            assertEquals((content().getWidth() - view.getWidth()) / 2, view.getLeft());
            // Removal goes by type, not by view, so the type alone must find the added view.
            BannerViewHelper.removeBannerView(type, activity);
            ShadowLooper.idleMainLooper();
            assertNull(view.getParent());
        }
    }

    @Test
    public void childViewsThatTheAdsBindAreThere() {
        View style1 = BannerViewHelper.createBannerView(activity, BannerViewHelper.TYPE_NATIVE_AD_STYLE1);
        for (int id : new int[]{R.id.mask_bg, R.id.btn_download, R.id.btn_download_2, R.id.btn_download_txt,
                R.id.ad_title, R.id.ad_des, R.id.banner, R.id.btn_close}) {
            assertNotNull(style1.findViewById(id));
        }
        assertNotNull(BannerViewHelper.createBannerView(activity, BannerViewHelper.TYPE_BANNER_UP_TEXT_DOWN_PIC).findViewById(R.id.iv_bg));
    }

    @Test
    public void unknownTypeOrNoContextGivesNoViewAndAddingTwiceKeepsOne() {
        // 11 is one past the ten known types.
        assertNull(BannerViewHelper.createBannerView(activity, 11));
        assertNull(BannerViewHelper.createBannerView(null, BannerViewHelper.TYPE_BANNER_SMALL));
        int before = content().getChildCount();
        View view = BannerViewHelper.createBannerView(activity, BannerViewHelper.TYPE_BANNER_SMALL);
        BannerViewHelper.addBannerView(activity, view);
        // Adding the same view twice and then null must leave one new child, and removing type 99
        // must not touch it.
        BannerViewHelper.addBannerView(activity, view);
        BannerViewHelper.addBannerView(activity, null);
        BannerViewHelper.removeBannerView(99, activity);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, content().getChildCount());
    }
}
