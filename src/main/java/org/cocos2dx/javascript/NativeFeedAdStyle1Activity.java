/*
 * Runs a native feed banner with a title, a description, an optional cover image and download
 * buttons, pinned to the bottom center of the app's root view. showAd leads to CreateAd, which
 * inflates the style-1 layout and starts a one-ad load on a new MMAdFeed. When the ad arrives, it
 * is stored in mAd and handed to renderAd, which registers the clickable views, fills in the text
 * and image, and posts a container onto appActivity.root. The isShowAd and hideFlag fields
 * coordinate overlapping show and hide calls. The game learns of a successful display through
 * appActivity.cocosAdCallback.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.mellador.bannerlib.BannerViewHelper;
import com.mellador.nymnq.buildconfig.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅类广告banner
 ***/
public class NativeFeedAdStyle1Activity implements LifecycleOwner {

    private static final String TAG = "yjr-NativeFeedAdStyle1:";
    /**
     * The loaded ad lives here. renderAd fetches it through getAd() rather than its parameter, so
     * it has to be set before renderAd runs.
     */
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    /**
     * Load failures are posted here, including the code -100 used for an empty list. They are
     * readable through getAdError.
     */
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private AppActivity appActivity;
    private MMAdFeed mmAdFeed;
    /**
     * True from CreateAd until destroyAd or a load or render error. showAd does nothing while it
     * holds.
     */
    private boolean isShowAd = false;
    private static Boolean isShowBanner = false;
    private static FrameLayout _BannerContainer = null;
    private NativeFeedAdStyle1Activity self;
    private View mView;
    private View mAdContent;
    private ViewGroup mAdViewContainer;
    private TextView mCTAView;
    private FrameLayout container = null;
    /**
     * Raised by hideAd and lowered only in CreateAd. onAdShown checks it so that an ad hidden
     * mid-load disappears right after it appears.
     */
    private boolean hideFlag = false;

    public NativeFeedAdStyle1Activity(AppActivity app) {
        appActivity = app;
        Log.e(TAG, "NativeFeedAdStyle1Activity");
        self = this;
    }

    /**
     * Both flags are reset before the new view is created, so a hide left over from the previous
     * show does not apply.
     */
    private void CreateAd() {
        Log.e(TAG, "CreateAd");
        hideFlag = false;
        isShowAd = true;
        mView = BannerViewHelper.createBannerView(appActivity, BannerViewHelper.TYPE_NATIVE_AD_STYLE1);
        mAdContent = mView.findViewById(R.id.mask_bg);
        mAdViewContainer = mView.findViewById(R.id.nativeAd_style1_root);

        // The argument is not read by initAdFeed. The slot ID always comes from
        // Constants.AD_FEED_1000x500_ID.
        initAdFeed(3);
    }

    public void initAdFeed(int id) {
        Log.e(TAG, "initAdFeed mView");
        // Every show constructs its own feed object and calls onCreate on it before the load
        // request.
        mmAdFeed = new MMAdFeed(appActivity, Constants.AD_FEED_1000x500_ID);
        mmAdFeed.onCreate();

        if (mmAdFeed != null) {
            requestAd();
        }
    }

    private void onAdLoaded(MMFeedAd ad) {
        Log.e(TAG, "onAdLoaded");
        renderAd(ad);
    }

    /**
     * Concatenates all image URLs, each ending in a newline. An ad with no images yields no text.
     */
    private String getImageUrl(MMFeedAd ad) {
        StringBuilder urls = new StringBuilder();
        for (MMAdImage image : ad.getImageList()) {
            urls.append(image.getUrl() + "\n");
        }
        return urls.toString();
    }

    private void renderAd(MMFeedAd miFeedAd) {
        Log.e(TAG, "renderAd");

        //添加 可点击区域
        List<View> clickableViews = new ArrayList<>();
        // The two download buttons, the download label and the mask background all open the ad
        // when tapped.
        clickableViews.add(mView.findViewById(R.id.btn_download));
        clickableViews.add(mView.findViewById(R.id.btn_download_2));
        clickableViews.add(mView.findViewById(R.id.btn_download_txt));
        clickableViews.add(mAdContent);

        //添加 自定义区域
        List<View> creativeViews = new ArrayList<>();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);

        // Registers the stored ad against nativeAd_style1_root with mask_bg as the content view.
        // When called from the load path, this is the same ad as miFeedAd.
        getAd().getValue().registerView(appActivity, mAdViewContainer, mAdContent, clickableViews, creativeViews, layoutParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                Log.e(TAG, "registerView - onAdShown");
                //广告展示的回调
                isShowAd = true;
                appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceBigBannerShow();");
                // A hideAd that came in during loading is carried out here, once the ad has shown.
                if (hideFlag) {
                    hideAd();
                }
            }

            //广告点击的回调
            @Override
            public void onAdClicked(MMFeedAd ad) {
                Log.e(TAG, "registerView - onAdClicked");
            }

            //广告渲染失败的回调
            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                isShowAd = false;
                Log.e(TAG, "registerView - onAdError:" + error.errorMessage);
            }
        }, null);

        //动态加载 广告标题
        TextView titleTxt = mView.findViewById(R.id.ad_title);
        // Title and description are copied from the ad each time it renders.
        titleTxt.setText(miFeedAd.getTitle());

        //动态加载 广告描述
        TextView descTxt = mView.findViewById(R.id.ad_des);
        descTxt.setText(miFeedAd.getDescription());

        //动态加载 广告封面
        ImageView bannerImage = mView.findViewById(R.id.banner);

        Log.e(TAG, "getPatternType " + miFeedAd.getPatternType());
        // A cover is loaded only for pattern type 1 with at least one image, and only from the
        // first image URL. Otherwise the banner view keeps its layout default.
        if (miFeedAd.getPatternType() == 1) {
            Log.e(TAG, "getImageList" + miFeedAd.getImageList().size());
            if (miFeedAd.getImageList().size() > 0) {
                Glide.with(appActivity).load(miFeedAd.getImageList().get(0).getUrl()).into(bannerImage);
                bannerImage.setVisibility(View.VISIBLE);
            }
        }

        mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理关闭按钮交互行为
                Log.v(TAG, "关闭按钮交互行为");
                // Closing only removes the overlay and sends no callback to the game.
                destroyAd();
            }
        });
        // A new FrameLayout is created per render and the container field is overwritten, so
        // destroyAd detaches only the newest container.
        container = new FrameLayout(appActivity);
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner to the bottom edge, centered horizontally.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(mView, params);
        // Attaching is queued on the root view, so it happens on its UI thread after work already
        // posted there, such as an earlier destroy.
        appActivity.root.post(new Runnable() {
            @Override
            public void run() {
                appActivity.root.addView(container);
            }
        });
    }

    public void requestAd() {
        Log.e(TAG, "requestAd");
        // Requests a single ad with a 240 by 240 image size.
        MMAdConfig adLoadConfig = new MMAdConfig();
        adLoadConfig.imageWidth = 240;
        adLoadConfig.imageHeight = 240;
        adLoadConfig.adCount = 1;
        mmAdFeed.load(adLoadConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adList) {
                Log.e(TAG, "onFeedAdLoaded list.size：" + adList.size());

                // An empty result is reported as error -100 and clears isShowAd, allowing a later
                // showAd to reload.
                if (adList == null || adList.size() == 0) {
                    //广告加载失败的回调
                    isShowAd = false;
                    mAdError.setValue(new MMAdError(-100));
                    return;
                }
                // Only the first returned ad is used.
                mAd.setValue(adList.get(0));
                //走显示广告的逻辑
                onAdLoaded(mAd.getValue());
            }

            @Override
            public void onFeedAdLoadError(MMAdError adError) {
                //广告加载失败的回调
                mAdError.setValue(adError);
                // Resetting the flag lets another showAd start a fresh load.
                isShowAd = false;
                Log.e(TAG, "onFeedAdLoadError code:" + adError.errorCode + " msg:" + adError.errorMessage);
            }
        });
    }

    public MutableLiveData<MMFeedAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    /**
     * isShowAd becomes true when a show starts, so a second call during loading starts nothing.
     */
    public void showAd() {
        Log.e(TAG, "showAd" + this.isShowAd);
        if (this.isShowAd) {
            return;
        }
        CreateAd();
    }

    /**
     * Setting hideFlag before queuing the destroy on the UI thread means an ad that completes
     * loading later is still removed in onAdShown.
     */
    public void hideAd() {
        hideFlag = true;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyAd();
            }
        });
    }

    /**
     * Resets isShowAd at once but detaches the container later on the root's queue; hideFlag stays
     * set, so an ad still loading is hidden when it shows. The null check covers a destroy before
     * any render.
     */
    public void destroyAd() {
        try {
            Log.e(TAG, "destroyAd");
            appActivity.root.post(new Runnable() {
                @Override
                public void run() {
                    if (container != null) {
                        container.setVisibility(View.GONE);
                        appActivity.root.removeView(container);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "destroyAd Error:" + e);
        }
        this.isShowAd = false;
    }

    /**
     * Returns "download" for 1, "webpage" for 2, "deeplink" for 3 and "makecall" for 4. Every
     * other value, for example 7, returns "unknown".
     */
    private String getInteractType(int type) {
        String ret = "unknown";
        switch (type) {
            case 1:
                ret = "download";
                break;
            case 2:
                ret = "webpage";
                break;
            case 3:
                ret = "deeplink";
                break;
            case 4:
                ret = "makecall";
                break;
        }
        return ret;
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }
}
