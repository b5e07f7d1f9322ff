/*
 * Shows a single native feed ad as a banner at the bottom centre of appActivity.root. showAd does
 * nothing while isShowAd is set; otherwise it inflates a banner view, makes a new feed loader with
 * the 1000x500 slot id and requests one ad. The loaded ad is stored in mAd, and renderAd registers
 * its views with the SDK, fills the image and close button, and posts the addition of a new
 * container to root. hideAd, destroyAd and an ad click remove that container through a post as
 * well. isShowAd, hideFlag, adClickFlag, mView and container are shared between the show steps and
 * the SDK callbacks.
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

public class NativeFeedAdBigImgActivity implements LifecycleOwner {
    private static final String TAG = "dev-NativeFeedAdBigImg:";
    private MMAdFeed mmAdFeed;
    private AppActivity appActivity;

    /**
     * The iv_bg view of the inflated banner; it is registered as the main view that receives
     * clicks.
     */
    private View mAdContent;
    /**
     * The banner_big_img_root view, passed to registerView as the container of the whole ad.
     */
    private ViewGroup mAdViewContainer;
    private TextView mCTAView;
    private View mView;

    private static Boolean isShowBanner = false;
    private static FrameLayout _BannerContainer = null;
    private NativeFeedAdBigImgActivity self;


    /**
     * Holds the latest loaded ad. renderAd registers the ad held here, which on the only call path
     * is the same object as its argument.
     */
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();
    /**
     * Written only on a load error, and with an error of code -100 when a load returns an empty
     * list.
     */
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();

    /**
     * Set when CreateFeedAd starts and on onAdShown; cleared by destroyAd, a load error, an empty
     * result or a render error.
     */
    private boolean isShowAd = false;
    /**
     * When true, renderAd leaves the close button without a listener.
     */
    private boolean adClickFlag = false;
    /**
     * The container added to root by the most recent render; destroyAd removes whatever this field
     * holds when the posted task runs.
     */
    private FrameLayout container = null;//广告容器
    /**
     * Records a hide request, so that an ad which appears afterwards is removed right away.
     */
    private boolean hideFlag = false;

    /**
     * Nothing loads here; the first showAd starts the first load.
     */
    public NativeFeedAdBigImgActivity(AppActivity appActivity) {
        this.appActivity = appActivity;
        Log.e( TAG, "NativeFeedAdBigImgActivity");

        self = this;
    }

    /**
     * The plain show path, where the close button stays active.
     */
    private void CreateAd(){
        adClickFlag = false;
        CreateFeedAd();
    }


    /**
     * Lets showAd(true) turn off the close button for this show.
     */
    private void CreateAd(boolean clickFlag ){
        adClickFlag = clickFlag;
        CreateFeedAd();
    }


    private void CreateFeedAd() {
        Log.e( TAG, "CreateAd");
        // A fresh view is inflated for every show; the ad counts as shown from here, so a second
        // show while it loads or stays on screen starts nothing. A hide left from before is cleared.
        hideFlag = false;
        isShowAd = true;
        mView = BannerViewHelper.createBannerView(appActivity, BannerViewHelper.TYPE_BANNER_UP_TEXT_DOWN_PIC);
        mAdContent = mView.findViewById(R.id.iv_bg);
        mAdViewContainer = mView.findViewById(R.id.banner_big_img_root);

        // Each show runs through initAdFeed, so a fresh loader is made every time.
        initAdFeed(3);
    }

    /**
     * Creates and starts a new MMAdFeed with the 1000x500 feed slot id on every call, then
     * requests an ad from it.
     */
    public void initAdFeed(int num) {
        Log.e( TAG, "initAdFeed mView");
        mmAdFeed = new MMAdFeed(appActivity, Constants.AD_FEED_1000x500_ID);
        mmAdFeed.onCreate();
        if (mmAdFeed != null) {
            requestAd();
        }
    }


    private void onAdLoaded(MMFeedAd feedAd) {
        Log.e( TAG, "onAdLoaded");
        renderAd(feedAd);
    }

    private String getImageUrl(MMFeedAd feedAd) {
        StringBuilder builder = new StringBuilder();
        for (MMAdImage adImage : feedAd.getImageList()) {
            builder.append(adImage.getUrl() + "\n");
        }
        return builder.toString();
    }


    /**
     * Registers the ad's views with the SDK, fills the banner image and close button, then wraps
     * mView in a new container that is added to root.
     */
    private void renderAd( MMFeedAd feedAd) {
        Log.e( TAG, "renderAd");

        // Only mAdContent takes clicks, and no creative views are registered.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mAdContent);

        List<View> creativeViews = new ArrayList<>();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        // After registration, the listener drives the state: a show sets isShowAd and tells the
        // game, a click removes the banner, and an error clears isShowAd.
        getAd().getValue().registerView(appActivity,
                mAdViewContainer,  // 代表整个广告的container
                mAdContent,  // 用于接收点击事件的主view
                clickViews,
                creativeViews,
                params,
                new MMFeedAd.FeedAdInteractionListener(){

                    @Override
                    public void onAdShown(MMFeedAd ad) {
                        Log.e( TAG, "registerView - onAdShown");
                        isShowAd = true;
                        appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceBigBannerShow();");
                        // If hideAd ran before the ad appeared, the banner is removed as soon as
                        // it shows.
                        if (hideFlag){
                            hideAd();
                        }
                    }

                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                        Log.e( TAG, "registerView - onAdClicked");
                        // A click removes the banner immediately.
                        destroyAd();
                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        // An error frees showAd to start again, but the container stays attached.
                        isShowAd = false;
                        Log.e( TAG, "registerView - onAdError:" + error.errorMessage);
                    }
                }, null);

        ImageView imageView = mView.findViewById(R.id.banner);
        Log.e( TAG, "getPatternType " + feedAd.getPatternType());
        // Only pattern type 1 with a non-empty image list gets its first image loaded into the
        // banner ImageView through Glide, which also makes that view visible.
        if (feedAd.getPatternType() == 1) {
            Log.e( TAG, "getImageList" + feedAd.getImageList().size());
            if (feedAd.getImageList().size()>0) {
                Glide.with(appActivity).load(feedAd.getImageList().get(0).getUrl()).into(imageView);
                imageView.setVisibility(View.VISIBLE);
            }
        }


        // With adClickFlag set, the close button gets no handler, so clicking it does nothing
        // here.
        if (!adClickFlag) {
            mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "关闭按钮交互行为");
                    destroyAd();
                }
            });
        }



        // A new FrameLayout is created on every render, sized to wrap its content and anchored at
        // the bottom centre.
        container = new FrameLayout(appActivity);
        container.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(mView, containerParams);
        // The addition is posted to root's queue, so it runs on the UI thread after the current
        // work.
        appActivity.root.post(new Runnable() {
            @Override
            public void run() {
                appActivity.root.addView(container);
            }
        });
    }

    //加载广告
    public void requestAd() {
        Log.e( TAG, "requestAd");
        // Asks for one ad with a 240 by 240 image.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoadError(MMAdError error) {
                mAdError.setValue(error);
                isShowAd = false;
                Log.e( TAG, "onFeedAdLoadError code:" + error.errorCode + " msg:" + error.errorMessage);
            }

            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                Log.e( TAG, "onFeedAdLoaded list.size：" + ads.size());
                //获取到广告
                if(ads == null || ads.size() == 0){//加载成功，但拉取到的广告数为0
                   // An empty result is treated like a failure: isShowAd clears and mAdError gets
                   // an error with code -100.
                   isShowAd = false;
                   mAdError.setValue(new MMAdError(-100));
                    return;
                }

                // Only the first ad is kept, and it is rendered at once.
                mAd.setValue(ads.get(0));
                onAdLoaded(mAd.getValue());
            }
        });
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }


    /**
     * renderAd reads the ad through this getter.
     */
    public MutableLiveData<MMFeedAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    /**
     * 显示广告
     */
    public void showAd() {
        Log.e( TAG, "showAd");
        // Returns at once while an ad is loading or on screen; otherwise a new view, loader and
        // request are started.
        if (isShowAd) {
            return;
        }
        CreateAd();
    }

    /**
     * Same guard as showAd(); clickFlag decides whether the close button is wired.
     */
    public void showAd(boolean clickFlag) {
        Log.e( TAG, "showAd");
        if (isShowAd) {
            return;
        }
        CreateAd(clickFlag);
    }

    public void hideAd() {
        // hideFlag is set before the removal is queued, so an ad that finishes loading later is
        // hidden when it shows. The flag clears only when the next show begins.
        hideFlag = true;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyAd();
            }
        });
    }

    /**
     * 销毁广告
     */
    public void destroyAd() {
        // Removal is posted to root; the catch logs anything thrown while posting, and isShowAd
        // still resets afterwards.
        try {
            Log.e( TAG, "destroyAd");
            appActivity.root.post(new Runnable() {
                @Override
                public void run() {
                    // The one container a show added is removed.
                    if (container != null) {
                        container.setVisibility(View.GONE);
                        appActivity.root.removeView(container);
                    }
                }
            });
        } catch (Exception e) {
            Log.e( TAG, "destroyAd Error:" + e);
        }
        // isShowAd resets right away, before the posted removal runs; hideFlag stays set, so an
        // ad still loading is hidden when it shows.
        isShowAd = false;
    }

    private String getInteractType(int type) {
        String typeStr = "unknown";
        switch (type) {
            case 0:
                typeStr = "unknown";
                break;
            case 1:
                typeStr = "download";
                break;
            case 2:
                typeStr = "webpage";
                break;
            case 3:
                typeStr = "deeplink";
                break;
            case 4:
                typeStr = "makecall";
                break;
        }
        return typeStr;
    }

}
