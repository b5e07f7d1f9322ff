/*
 * Manages one full-screen interstitial slot under the interstitial id, and loads an ad as soon as
 * it is built. A loaded ad is cached in mAd. showInsert shows the cached ad, or sets isAutoShowAd
 * and loads so the ad is shown on arrival. Closing, a render failure and a load error each start
 * another load through CreateInterstitial. None of its events are sent to the game.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class InterstitialActivity {

    private static final String TAG = "dev-Interstitial:";

    private InterstitialAd interstitialAd = null;
    private AppActivity appActivity;

    /**
     * Holds at most one loaded ad; it is set by the load listener and cleared when the ad is
     * shown.
     */
    private MutableLiveData<MMFullScreenInterstitialAd> mAd;

    private MMAdFullScreenInterstitial mmAdInterstitial;


    public InterstitialActivity(AppActivity appActivity) {
        this.appActivity = appActivity;
        Log.e( TAG, "InterstitialActivity:");
        initAd();
    }

    /**
     * mAd is created before the loader and the first load, because the load listener writes to it.
     */
    private void initAd(){
        mAd = new MutableLiveData<>();
        mmAdInterstitial = new MMAdFullScreenInterstitial(appActivity, Constants.AD_INTERSTITIAL_ID);
        CreateInterstitial();
    }

    /**
     * This is the single reload path, used by the constructor, close, render failure, load error
     * and any show with an empty cache; each use calls onCreate again before loading.
     */
    private void CreateInterstitial() {
        Log.e( TAG, "CreateInterstitial ");

        mmAdInterstitial.onCreate();
        requestInsertAd(true);
    }

    //用户自主加载插屏广告
    public void requestInsertAd(Boolean isLandscape) {
        // Every request asks for a 1080 by 1920 image shown in a 450 by 300 view, with deeplinks
        // allowed.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 450;
        adConfig.viewHeight = 300;
        adConfig.setInsertActivity(appActivity);
        // 调用插屏广告的加载API，发起广告请求
        mmAdInterstitial.load(adConfig, mInsertAdListener);
    }

    //显示插屏广告
    public void showInsert() {
        // The interaction listener is attached right before showAd, so its callbacks belong to
        // this show.
        if (mAd.getValue() != null) {
            Log.e(TAG, "存在插频:");
            mAd.getValue().setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    Log.e( TAG, "Interstitial onAdShown");
                    // Clearing the cache here makes the next showInsert load a new ad rather than
                    // reuse this one.
                    isAutoShowAd = false;
                    mAd.setValue(null);
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                    Log.e(TAG, "onAdClosed");
                    // Closing starts a new load, so the next showInsert can find an ad already
                    // cached.
                    CreateInterstitial();
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
                    Log.e(TAG, "onAdRenderFail code:" + code + " msg:" + msg);
                    CreateInterstitial();
                }
            });
            mAd.getValue().showAd(appActivity);
        } else {
            // The flag makes the load listener call showInsert once the ad arrives; repeated calls
            // made while loading each start another load.
            isAutoShowAd = true;
            CreateInterstitial();
        }
    }

    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mInsertAdListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
        @Override
        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
            // A null ad means no fill; a loaded ad is shown at once if showInsert asked for it
            // while nothing was cached.
            if (ad == null) {
                Log.e(TAG, "Interstitial LOAD_NO_AD");
            } else {
                mAd.setValue(ad);
                if (isAutoShowAd) {
                    showInsert();
                }
            }
            Log.e( TAG, "onFullScreenInterstitialAdLoaded");
        }

        // A failed load starts another one right away through CreateInterstitial; no count or
        // delay limits these retries.
        @Override
        public void onFullScreenInterstitialAdLoadError(MMAdError error) {
            Log.e( TAG, "Interstitial AdLoadError" + error.errorCode + error.errorMessage);
            CreateInterstitial();
        }
    };
    /**
     * Set by a show request that found nothing cached, and cleared in onAdShown. It is read only
     * at callback time, so its place after the listener field does not matter.
     */
    private boolean isAutoShowAd = false;
}
