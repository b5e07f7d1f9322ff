/*
 * Displays a single large-image native feed ad as an overlay on the app's root view, switched on
 * and off from the game through showAd and hideAd. showAd goes through CreateAd, which inflates
 * the layout and builds a fresh MMAdFeed that loads one ad. The load listener stores that ad in
 * mAd, and renderAd binds it, fills the cover image, wires the close button and posts the wrapping
 * container onto appActivity.root. isShowAd keeps shows from overlapping, while hideFlag remembers
 * a hide requested during loading so onAdShown can remove the ad again. Events reach the game as
 * JavaScript statements passed to appActivity.cocosAdCallback.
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
 * 超大原生图·中居插屏
 ***/
public class NativeFeedAdBigImgFullScreenCenterActivity implements LifecycleOwner {

    private static final String TAG = "yjr-NFeedAdBigImgFull:";
    /**
     * Holds the most recently loaded ad. renderAd reads the ad back through getAd() instead of its
     * parameter, so this must be set before rendering, as onFeedAdLoaded does.
     */
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    /**
     * Receives each load failure, including the code -100 made up for an empty result. getAdError
     * exposes it to outside observers.
     */
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    private AppActivity appActivity;
    private MMAdFeed mmAdFeed;
    /**
     * Set by CreateAd and cleared by destroyAd or by a load or render error. While it is true,
     * showAd returns early.
     */
    private boolean isShowAd = false;
    private static Boolean isShowBanner = false;
    private static FrameLayout _BannerContainer = null;
    private NativeFeedAdBigImgFullScreenCenterActivity self;
    private View mView;
    private View mAdContent;
    private ViewGroup mAdViewContainer;
    private TextView mCTAView;
    private FrameLayout container = null;
    /**
     * Set by hideAd and cleared only by CreateAd. If it is still set when onAdShown fires, the
     * freshly shown ad is hidden straight away.
     */
    private boolean hideFlag = false;

    public NativeFeedAdBigImgFullScreenCenterActivity(AppActivity app) {
        appActivity = app;
        Log.e(TAG, "NativeFeedAdBigImgActivity");
        self = this;
    }

    /**
     * The flags are reset before the view is built, so a hide from a previous show cannot leak
     * into this one. The mask_bg view serves as both the ad content and the only clickable area.
     */
    private void CreateAd() {
        Log.e(TAG, "CreateAd");
        hideFlag = false;
        isShowAd = true;
        mView = BannerViewHelper.createBannerView(appActivity, BannerViewHelper.TYPE_BANNER_LARGE_PIC_FULL_SCREEN_CENTER);
        mAdContent = mView.findViewById(R.id.mask_bg);
        mAdViewContainer = mView.findViewById(R.id.banner_large_pic_full_screen_center_root);

        // initAdFeed does not read its argument. The ad slot always comes from
        // Constants.AD_FEED_1000x500_ID.
        initAdFeed(3);
    }

    public void initAdFeed(int id) {
        Log.e(TAG, "initAdFeed mView");
        // A new feed object is built for every show, and onCreate runs before requestAd calls load
        // on it.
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
     * Joins every image URL, each followed by a newline. Two images give "url1\nurl2\n".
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
        clickableViews.add(mAdContent);

        //添加 自定义区域
        List<View> creativeViews = new ArrayList<>();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);

        // Binds the stored ad to mAdViewContainer with mAdContent as its content view. On the load
        // path the stored ad is the same object as miFeedAd.
        getAd().getValue().registerView(appActivity, mAdViewContainer, mAdContent, clickableViews, creativeViews, layoutParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                Log.e(TAG, "registerView - onAdShown");
                //广告展示的回调
                isShowAd = true;

                appActivity.cocosAdCallback("window.unionSdkCallback.onInsertBannerImgShow();");
                // Covers a hideAd call that arrived while the ad was still loading or rendering.
                if (hideFlag) {
                    hideAd();
                }
            }

            //广告点击的回调
            @Override
            public void onAdClicked(MMFeedAd ad) {
                Log.e(TAG, "registerView - onAdClicked");
                appActivity.cocosAdCallback("window.unionSdkCallback.onInsertBannerImgClose();");
            }

            //广告渲染失败的回调
            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                isShowAd = false;
                Log.e(TAG, "registerView - onAdError:" + error.errorMessage);
            }
        }, null);

        //动态加载 广告封面
        ImageView bannerImage = mView.findViewById(R.id.banner);

        Log.e(TAG, "getPatternType " + miFeedAd.getPatternType());
        // Only pattern type 1 with at least one image loads a cover, and only the first image URL
        // is used, through Glide. Any other case leaves the banner view as the layout defines it.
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
                // The overlay is torn down first, then the game is told the ad closed.
                destroyAd();
                appActivity.cocosAdCallback("window.unionSdkCallback.onInsertBannerImgClose();");
            }
        });

        // Each render wraps mView in a new bottom-aligned FrameLayout and replaces the container
        // reference, so destroyAd removes only the latest container.
        container = new FrameLayout(appActivity);
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.addView(mView, params);

        // Attaching is posted to the root view's queue, so it runs on that view's UI thread after
        // any messages already queued, including a destroy posted earlier.
        appActivity.root.post(new Runnable() {
            @Override
            public void run() {
                appActivity.root.addView(container);
            }
        });
    }

    public void requestAd() {
        Log.e(TAG, "requestAd");
        // Asks for exactly one ad at a 240 by 240 image size.
        MMAdConfig adLoadConfig = new MMAdConfig();
        adLoadConfig.imageWidth = 240;
        adLoadConfig.imageHeight = 240;
        adLoadConfig.adCount = 1;
        mmAdFeed.load(adLoadConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adList) {
                Log.e(TAG, "onFeedAdLoaded list.size：" + adList.size());

                // An empty list counts as a failure with code -100 and clears isShowAd, so a later
                // showAd can start a new load.
                if (adList == null || adList.size() == 0) {
                    //广告加载失败的回调
                    isShowAd = false;
                    mAdError.setValue(new MMAdError(-100));
                    return;
                }
                // Only the first ad is stored and rendered.
                mAd.setValue(adList.get(0));
                //走显示广告的逻辑
                onAdLoaded(mAd.getValue());
            }

            @Override
            public void onFeedAdLoadError(MMAdError adError) {
                // Clearing the flag lets the next showAd retry the load.
                isShowAd = false;
                //广告加载失败的回调
                mAdError.setValue(adError);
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
     * isShowAd becomes true when a show starts, so a second call before a hide starts nothing.
     */
    public void showAd() {
        Log.e(TAG, "showAd");
        if (isShowAd) {
            return;
        }
        CreateAd();
    }

    /**
     * hideFlag is set before the destroy is queued on the UI thread, so an ad that finishes
     * loading afterwards is still hidden once onAdShown fires.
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
        isShowAd = false;
    }

    /**
     * Maps 1 to "download", 2 to "webpage", 3 to "deeplink" and 4 to "makecall". Any other value,
     * such as 0 or 5, gives "unknown".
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
