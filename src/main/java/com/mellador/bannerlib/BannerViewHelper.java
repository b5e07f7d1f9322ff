/*
 * Builds ad views from ten layouts picked by an int type code, lays them over an activity's
 * content and takes them off again. createBannerView only inflates; addBannerView and
 * removeBannerView change the view tree inside runOnUiThread, so they may be called from any
 * thread. Adding and removing are not linked through the View object: removeBannerView finds its
 * target by the root id that the layout of each type is expected to carry. A caller therefore
 * needs the same type code to remove a view that it used to create it.
 */
package com.mellador.bannerlib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * banner view 辅助类 用于创建加入去除banner view
 */
public class BannerViewHelper {
    /**
     * Type codes 1 to 10 are matched by both switches below, so a new code needs a layout case in
     * createBannerView and a root-id case in removeBannerView.
     */
    public static final int TYPE_BANNER_SMALL = 1;              // 小banner
    public static final int TYPE_BANNER_LARGE = 2;              // 大banner
    public static final int TYPE_INTERSTITIAL_LARGE = 3;        // 插屏
    public static final int TYPE_BANNER_GROUP = 4;              // banner矩阵
    public static final int TYPE_BANNER_UP_TEXT_DOWN_PIC = 5;   // 上字下图
    public static final int TYPE_BANNER_LARGE_SCALE_PIC = 6;    // 15:8尺寸图片
    public static final int TYPE_BANNER_LARGE_PIC_FULL_SCREEN_CENTER = 7;   // 全屏图片，居中
    public static final int TYPE_NATIVE_AD_STYLE1 = 8;          // 信息流 广告 竖向排列所有元素
    public static final int TYPE_NATIVE_AD_STYLE2 = 9;          // 信息流 广告 意义面板中的元素横向布局
    public static final int TYPE_NATIVE_AD_VERTICAL_FULL_SCREEN_VIVO = 10;   // vivo的全屏式信息流广告

    /**
     * 创造一个banner view视图
     */
    public static View createBannerView(Context context, int type) {
        // A null context yields null before anything is inflated, and addBannerView ignores a null
        // view, so the whole chain is a no-op.
        if (context == null) {
            return null;
        }

        View bannerView = null;
        switch (type) {
            case TYPE_BANNER_SMALL:
                // Inflating with a null parent means the layout_ attributes of the XML root are
                // not applied; the real layout params are set later in addBannerView.
                bannerView = LayoutInflater.from(context).inflate(R.layout.banner_small, null);
                break;
            case TYPE_BANNER_LARGE:
                bannerView = LayoutInflater.from(context).inflate(R.layout.banner_large, null);
                break;
            case TYPE_INTERSTITIAL_LARGE:
                bannerView = LayoutInflater.from(context).inflate(R.layout.interstitial_large, null);
                break;
            case TYPE_BANNER_GROUP:
                bannerView = LayoutInflater.from(context).inflate(R.layout.banner_group, null);
                break;
            case TYPE_BANNER_UP_TEXT_DOWN_PIC:
                bannerView = LayoutInflater.from(context).inflate(R.layout.banner_up_text_down_pic, null);
                break;
            case TYPE_BANNER_LARGE_SCALE_PIC:
                bannerView = LayoutInflater.from(context).inflate(R.layout.banner_large_scale_pic, null);
                break;
            case TYPE_BANNER_LARGE_PIC_FULL_SCREEN_CENTER:
                bannerView = LayoutInflater.from(context).inflate(R.layout.banner_large_pic_full_screen_center, null);
                break;
            case TYPE_NATIVE_AD_STYLE1:
                bannerView = LayoutInflater.from(context).inflate(R.layout.native_ad_style1, null);
                break;
            case TYPE_NATIVE_AD_STYLE2:
                bannerView = LayoutInflater.from(context).inflate(R.layout.native_ad_style2, null);
                break;
            case TYPE_NATIVE_AD_VERTICAL_FULL_SCREEN_VIVO:
                bannerView = LayoutInflater.from(context).inflate(R.layout.native_ad_vertical_full_screen_vivo, null);
                break;
            // An unknown type returns null, the same as a missing context.
            default:
                break;
        }

        return bannerView;
    }

    /**
     * 把banner view添加到activity根视图中
     */
    public static void addBannerView(Activity activity, View bannerView) {
        if (activity == null || bannerView == null) {
            return;
        }

        // Views may only be changed on the main thread; this runs at once when already there,
        // otherwise it is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // android.R.id.content is the frame that holds the activity's own content, so a
                // child added here is drawn above it.
                FrameLayout contentFrameLayout = activity.findViewById(android.R.id.content);        // 获取根布局
                // Wrap content both ways, so the ad keeps its inflated size and only its position
                // depends on gravity.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The layout is detected by its root id rather than by a type argument. Only a
                // view holding interstitial_root is centred on the screen; every other layout
                // sticks to the bottom centre.
                if (bannerView.findViewById(R.id.interstitial_root) != null) {      // 居中显示
                    params.gravity = Gravity.CENTER;
                } else {
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;    // 底部居中
                }
                // Taking the view out first lets the same view be added again with fresh params:
                // if it is already a child of this frame, addView would throw because the child
                // already has a parent.
                contentFrameLayout.removeView(bannerView);
                contentFrameLayout.addView(bannerView, params);
            }
        });

    }

    /**
     * 根据类型移除相应的banner view
     */
    public static void removeBannerView(final int type, final Activity activity) {
        if (activity == null) {
            return;
        }

        // Runs on the main thread for the same reason as in addBannerView.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout contentFrameLayout = activity.findViewById(android.R.id.content);        // 获取根布局

                // Each type maps to its layout's root id. For example, type 5
                // (TYPE_BANNER_UP_TEXT_DOWN_PIC) looks for banner_big_img_root. findViewById
                // returns the first match, so one call removes at most one view even if two of
                // that type were added. removeView only detaches a direct child, which the root
                // attached by addBannerView is.
                switch (type) {
                    case TYPE_BANNER_SMALL:
                        if (contentFrameLayout.findViewById(R.id.small_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.small_root));
                        }
                        break;
                    case TYPE_BANNER_LARGE:
                        if (contentFrameLayout.findViewById(R.id.large_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.large_root));
                        }
                        break;
                    case TYPE_INTERSTITIAL_LARGE:
                        if (contentFrameLayout.findViewById(R.id.interstitial_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.interstitial_root));
                        }
                        break;
                    case TYPE_BANNER_GROUP:
                        if (contentFrameLayout.findViewById(R.id.group_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.group_root));
                        }
                        break;
                    case TYPE_BANNER_UP_TEXT_DOWN_PIC:
                        if (contentFrameLayout.findViewById(R.id.banner_big_img_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.banner_big_img_root));
                        }
                        break;
                    case TYPE_BANNER_LARGE_SCALE_PIC:
                        if (contentFrameLayout.findViewById(R.id.banner_large_scale_pic_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.banner_large_scale_pic_root));
                        }
                        break;
                    case TYPE_BANNER_LARGE_PIC_FULL_SCREEN_CENTER:
                        if (contentFrameLayout.findViewById(R.id.banner_large_pic_full_screen_center_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.banner_large_pic_full_screen_center_root));
                        }
                        break;
                    case TYPE_NATIVE_AD_STYLE1:
                        if (contentFrameLayout.findViewById(R.id.nativeAd_style1_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.nativeAd_style1_root));
                        }
                        break;
                    case TYPE_NATIVE_AD_STYLE2:
                        if (contentFrameLayout.findViewById(R.id.nativeAd_style2_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.nativeAd_style2_root));
                        }
                        break;
                    case TYPE_NATIVE_AD_VERTICAL_FULL_SCREEN_VIVO:
                        if (contentFrameLayout.findViewById(R.id.native_ad_vertical_full_screen_vivo_root) != null) {
                            contentFrameLayout.removeView(contentFrameLayout.findViewById(R.id.native_ad_vertical_full_screen_vivo_root));
                        }
                        break;
                    // An unknown type leaves the content untouched.
                    default:
                        break;
                }
            }
        });


    }

}
