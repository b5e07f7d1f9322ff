/*
 * Manages one full-screen interstitial slot under the full-video id, and starts loading an ad as
 * soon as it is built. A loaded ad is cached in mAd until it is shown. showInsert attaches an
 * interaction listener to the cached ad and shows it; when nothing is cached, it sets isAutoShowAd
 * and starts a load, and the load listener then shows the ad on arrival. Show, close, skip and
 * render-failure events are reported to the game as script strings passed to
 * appActivity.cocosAdCallback, and closing or a render failure starts the next load.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class FullVideoActivity {

    private static final String TAG = "dev:";

    private InterstitialAd interstitialAd = null;
    private AppActivity appActivity;

    /**
     * Holds at most one loaded ad ready to show; null means no ad has loaded yet or the last one
     * has already been shown.
     */
    private MutableLiveData<MMFullScreenInterstitialAd> mAd;


    private MMAdFullScreenInterstitial mFullScreenInterstitialAd;

    // 插屏广告监听器
    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mFullScreenInterstitialAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {

        // A failed load only logs and nothing retries it here, so isAutoShowAd stays set if
        // showInsert was waiting for this load.
        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError error) {
            Log.e(TAG, "FullScreen AdLoadError" + error.errorCode + error.errorMessage);
        }

        // A null ad counts as no fill. Otherwise the ad replaces any cached one and is shown at
        // once if showInsert asked for an auto-show while the cache was empty.
        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
            if (ad == null) {
                Log.e(TAG, "FullScreen LOAD_NO_AD");
            } else {
                // MutableLiveData.setValue asserts the main thread, so this callback and
                // showInsert must run on it.
                mAd.setValue(ad);
                if (isAutoShowAd) {
                    showInsert();
                }
            }
            Log.e( TAG, "onFullScreenInterstitialAdLoaded");
        }
    };
    /**
     * Set when a show was asked for with nothing cached, and cleared once an ad is shown. The
     * listener above reads it only when a load completes, so declaring it after the listener does
     * no harm.
     */
    private boolean isAutoShowAd = false;

    /**
     * mAd is created before the first load starts, because the load listener writes to it.
     */
    public FullVideoActivity(AppActivity appActivity) {
        this.appActivity = appActivity;
        mAd = new MutableLiveData<>();
        mFullScreenInterstitialAd = new MMAdFullScreenInterstitial(this.appActivity, Constants.AD_FULLVIDEO_ID);
        CreateFullScreenVideo();
    }

    /**
     * onCreate runs before every load, including each reload from showInsert, onAdClosed and
     * onAdRenderFail.
     */
    private void CreateFullScreenVideo() {
        Log.e( TAG, "CreateFullScreenVideo ");

        mFullScreenInterstitialAd.onCreate();
        requestInsertAd(true);
    }

    //用户自主加载插屏广告
    public void requestInsertAd(Boolean isLandscape){
        // Every request asks for a 1080 by 1920 image and view, with deeplinks allowed.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(appActivity);
        // 调用插屏广告的加载API，发起广告请求
        mFullScreenInterstitialAd.load(adConfig, mFullScreenInterstitialAdListener);
    }

    //用户自主显示再条屏广告
    public void showInsert(){
        // A fresh interaction listener is attached before showAd, so its callbacks belong to this
        // particular show.
        if (mAd.getValue() != null) {
            Log.e( TAG, "存在插频:");
            mAd.getValue().setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    Log.e( TAG, "FullScreen onAdShown");
                    // Clearing the cache means a later showInsert starts a new load instead of
                    // reusing this ad; the game is then told the video succeeded.
                    isAutoShowAd = false;
                    mAd.setValue(null);
                    appActivity.cocosAdCallback("window.iOSSendMsg(\"insetVideoSuccess\");");
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {

                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                    Log.e( TAG, "FullScreen onAdVideoComplete");
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                    Log.e( TAG, "FullScreen onAdClosed");
                    // Closing starts the next load first, then reports adSkipped to the game.
                    CreateFullScreenVideo();
                    appActivity.cocosAdCallback("window.iOSSendMsg(\"adSkipped\");");
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                    Log.e( TAG, "FullScreen onAdVideoSkipped");
                    // A skip reports adSkipped without starting a new load.
                    appActivity.cocosAdCallback("window.iOSSendMsg(\"adSkipped\");");
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
                    Log.e( TAG, "FullScreen onAdRenderFail code:" + code + " msg:" + msg);
                    // On render failure a new ad is requested and the game is told it was skipped.
                    CreateFullScreenVideo();
                    appActivity.cocosAdCallback("window.iOSSendMsg(\"adSkipped\");");
                }
            });
            mAd.getValue().showAd(AppActivity.mAppActivity);
        }else{
            // With no ad cached, the flag makes the load listener call showInsert again once an ad
            // arrives. Each repeated call made while loading starts another load.
            isAutoShowAd = true;
            CreateFullScreenVideo();
        }
    }
}
