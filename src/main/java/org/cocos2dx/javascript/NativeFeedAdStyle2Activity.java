/*
 * Shows one native feed ad from the Xiaomi mediation SDK as a banner at the bottom centre of the
 * app's root view, using the style-2 layout. A show call runs CreateAd, which inflates the layout,
 * creates an MMAdFeed and requests a single ad. The load callback stores the ad in mAd and renders
 * it, registering click views and posting a wrapping FrameLayout onto root. isShowAd, hideFlag and
 * adClickFlag are shared by the show calls, the SDK callbacks and destroyAd, which removes the
 * container and clears the flags. The clickFlag form of showAd adds the second download button to
 * the click views and leaves the close button without a listener.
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

public class NativeFeedAdStyle2Activity implements LifecycleOwner {

    private static final String TAG = "dev-NativeFeedAdStyle2:";

    private AppActivity appActivity;

    private static Boolean isShowBanner = false;

    private MMAdFeed mmAdFeed;

    /**
     * Holds the ad most recently delivered by the load callback; renderAd reads it back through
     * getAd(), so it must be set before renderAd runs.
     */
    private MutableLiveData<MMFeedAd> mAd = new MutableLiveData<>();

    /**
     * Receives the SDK's load error, or an MMAdError built with code -100 when a load succeeds but
     * returns no ads; callers reach it through getAdError().
     */
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();

    private TextView mCTAView;

    private ViewGroup mAdViewContainer;

    private View mView;

    private View mAdContent;

    private boolean isShowAd = false; //是否已经显示广告


    /**
     * Set per show by showAd and cleared by destroyAd, so it only affects the ad of the current
     * show.
     */
    private boolean adClickFlag = false; //为true时btn_download_2也可点击，且不设置关闭按钮的点击事件
    private NativeFeedAdStyle2Activity self;
    /**
     * Wrapper for the current ad; destroyAd's posted task reads this field when the task runs, not
     * when it is posted.
     */
    private FrameLayout container = null;

    private static FrameLayout _BannerContainer = null;

    public NativeFeedAdStyle2Activity(AppActivity activity) {
        appActivity = activity;
        Log.e(TAG, "NativeFeedAdStyle2Activity");
        self = this;
    }

    /**
     * Set by hideAd and cleared only when CreateAd starts a new show; onAdShown checks it.
     */
    private boolean hideFlag = false;

    //初始化view。
    private void CreateAd() {
        Log.e(TAG, "CreateAd");
        // 重置隐藏标记。
        hideFlag = false;
        // Marked true before the load starts, so showAd refuses a second show while this one
        // loads; the load-error callbacks reset it.
        isShowAd = true;

        // Each show inflates a fresh view, so mAdContent and mAdViewContainer always refer to the
        // layout of the current request.
        mView = BannerViewHelper.createBannerView(appActivity, BannerViewHelper.TYPE_NATIVE_AD_STYLE2);
        mAdContent = mView.findViewById(R.id.mask_bg);

        mAdViewContainer = mView.findViewById(R.id.nativeAd_style2_root);
        // In this style the close button starts visible and the second download button hidden.
        mView.findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.btn_download_2).setVisibility(View.GONE);
        initAdFeed(3);
    }

    public void initAdFeed(int style) {
        Log.e(TAG, "initAdFeed mView");
        // A new MMAdFeed is created and onCreate called on every show, before requestAd uses it to
        // load.
        mmAdFeed = new MMAdFeed(appActivity, Constants.AD_FEED_1000x500_ID);
        mmAdFeed.onCreate();
        if (mmAdFeed != null) {
            requestAd();
        }
    }


    private void onAdLoaded(MMFeedAd feedAd) {
        Log.e(TAG, "onAdLoaded");
        renderAd(feedAd);

    }

    /**
     * Joins the URL of every image of the ad, each followed by a newline, so two images give two
     * lines and an empty image list gives an empty string.
     */
    private String getImageUrl(MMFeedAd feedAd) {
        StringBuilder sbImage = new StringBuilder();
        for (MMAdImage image : feedAd.getImageList()) {
            sbImage.append(image.getUrl() + "\n");
        }
        return sbImage.toString();
    }


    private void renderAd(MMFeedAd ad) {
        Log.e(TAG, "renderAd");
        // 需要进行点击交互的view列表。
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mView.findViewById(R.id.btn_download));
        clickViews.add(mView.findViewById(R.id.btn_download_txt));
        if (adClickFlag) {
            clickViews.add(mView.findViewById(R.id.btn_download_2));
        }

        // The mask background is registered as clickable too, so a tap on the ad body counts as an
        // ad click.
        clickViews.add(mAdContent);

        // 需要响应特定交互的view列表， 一般为交互按钮、视频等交互区域。
        ArrayList<View> creativeViewList = new ArrayList<>();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        // Registers the ad stored in mAd rather than the parameter; from the load callback both
        // are the same object.
        getAd().getValue().registerView(appActivity, mAdViewContainer, mAdContent, clickViews, creativeViewList, layoutParams,
                new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        Log.e(TAG, "registerView - onAdShown");
                        isShowAd = true;
                        // Reports the show to the game's JavaScript side, then honours a hide that
                        // arrived during loading by calling hideAd, which runs destroyAd on the UI
                        // thread.
                        appActivity.cocosAdCallback("window.unionSdkCallback.onNativeAdvanceBigBannerShow();");
                        if (hideFlag) {
                            hideAd();
                        }
                    }

                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        Log.e(TAG, "registerView - onAdClicked");
                        // A click on any registered view ends this show: the banner is removed and
                        // the flags cleared so showAd can run again.
                        destroyAd();
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        //广告展示失败
                        isShowAd = false;
                        Log.e(TAG, "registerView - onAdError:" + mmAdError.errorMessage);
                    }
                },null);

        ImageView bannerImage = mView.findViewById(R.id.banner);
        Log.e(TAG, "getPatternType " + ad.getPatternType());
        // Only pattern type 1 gets its first image loaded into the banner view with Glide; other
        // types leave the banner image untouched.
        if (ad.getPatternType() == 1) {
            Log.e(TAG, "getImageList" + ad.getImageList().size());
            if (ad.getImageList().size() > 0) {
                // 将第一张图片展示到banner位置
                Glide.with(appActivity).load(ad.getImageList().get(0).getUrl()).into(bannerImage);
                bannerImage.setVisibility(View.VISIBLE);
            }
        }

        if (!adClickFlag) {
            mView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Log.v(TAG, "关闭按钮交互行为");
                    destroyAd();
                }
            });
        }

        // A new wrapper per show holds the ad at bottom centre at its own size; it is added to
        // root in a posted task so the change runs on root's message queue.
        container = new FrameLayout(appActivity);
        container.setVisibility(View.VISIBLE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        container.addView(mView, params);

        appActivity.root.post(new Runnable() {
            @Override
            public void run() {
                appActivity.root.addView(container);
            }
        });
    }

    /**
     * Asks for exactly one ad with 240 by 240 images; the outcome arrives only through the
     * listener below.
     */
    public void requestAd() {
        Log.e(TAG, "requestAd");
        //普通信息流，加载1个feed广告
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;

        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                Log.e(TAG, "onFeedAdLoaded list.size：" + list.size());
                // An empty result is treated as a failure: the show flag is reset and error code
                // -100 is published.
                if (list == null || list.size() == 0) {
                    isShowAd = false;
                    mAdError.setValue(new MMAdError(-100));
                } else {
                    // The first ad is stored before rendering because renderAd reads it back
                    // through getAd().
                    mAd.setValue(list.get(0));
                    onAdLoaded(mAd.getValue());
                }
            }

            //广告加载失败
            @Override
            public void onFeedAdLoadError(MMAdError mmAdError) {
                mAdError.setValue(mmAdError);
                isShowAd = false;
                Log.e(TAG, "onFeedAdLoadError code:" + mmAdError.errorCode + " msg:" + mmAdError.errorMessage);
            }
        });
    }

    public MutableLiveData<MMFeedAd> getAd() {
        return mAd;
    }

    public MutableLiveData<MMAdError> getAdError() {
        return mAdError;
    }

    public void showAd() {
        Log.e(TAG, "showAd" + isShowAd);
        // isShowAd becomes true when a show starts, so calls made while an ad is still loading
        // start nothing.
        if (isShowAd) {
            return;
        }
        adClickFlag = false;
        CreateAd();
    }

    /**
     * Works like showAd() but lets the caller pick adClickFlag for this show; it is set before
     * CreateAd so renderAd sees it.
     */
    public void showAd(boolean clickFlag) {
        Log.e(TAG, "showAd" + isShowAd);
        if (isShowAd) {
            return;
        }
        adClickFlag = clickFlag;
        CreateAd();
    }

    public void hideAd() {
        // hideFlag is set first so a load still in flight is hidden when it shows; destroyAd then
        // runs on the UI thread.
        hideFlag = true;
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyAd();
            }
        });
    }

    /**
     * isShowAd is reset at once, but the view is removed later in a posted task. hideFlag stays
     * set, so an ad still loading is hidden when it shows.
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
        // Cleared so the flag does not carry over once this show has ended.
        adClickFlag = false;
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    /**
     * Maps an interaction type code to a label: 0 unknown, 1 download, 2 webpage, 3 deeplink, 4
     * makecall; any other value, such as 7, keeps "unknown".
     */
    private String getInteractType(int interactionType) {
        String type = "unknown";
        switch (interactionType) {
            case 0:
                type = "unknown";
                break;
            case 1:
                type = "download";
                break;
            case 2:
                type = "webpage";
                break;
            case 3:
                type = "deeplink";
                break;
            case 4:
                type = "makecall";
                break;
        }
        return type;
    }

}
