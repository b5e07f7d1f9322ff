/*
 * Wraps one reward video ad from the mediation SDK for an AppActivity. Construction builds the ad
 * object and starts a load; the load listener stores the loaded ad in a LiveData holder, and
 * showVideo plays it with listeners that report each outcome to the game script through
 * cocosAdCallback. Two shared flags steer the flow: isTriggerRewardAd marks a requested show, so a
 * later load plays at once, and isGetReward marks whether the reward was earned before the ad
 * closed. Each close rebuilds the ad object and loads again, so one load serves one show.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class RewardVideoActivity {

    private static final String TAG = "yjr:";

    public AppActivity appActivity;

    private MMAdRewardVideo mAdHorRewardVideo;
    private MutableLiveData<MMRewardVideoAd> mRvAd;
    /**
     * True once a show has been requested. If the load finishes later, onRewardVideoAdLoaded plays
     * the ad straight away.
     */
    private boolean isTriggerRewardAd = false;

    public RewardVideoActivity(AppActivity activity) {
        this.appActivity = activity;
        CreateRewardVideo();
    }

    /**
     * Resets the pending-show flag and the ad holder, then builds a fresh ad object. onCreate runs
     * on it before the first load.
     */
    private void CreateRewardVideo() {
        Log.e(TAG, "CreateRewardVideo ");
        isTriggerRewardAd = false;
        mRvAd = new MutableLiveData<>();
        mAdHorRewardVideo = new MMAdRewardVideo(appActivity, Constants.AD_VIDEO_ID);
        mAdHorRewardVideo.onCreate();
        requestRvAd(true);
    }

    /**
     * Only a true argument triggers a load; with false the config is built and then dropped.
     */
    public void requestRvAd(Boolean isHorizontal) {
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.supportDeeplink = true;
        mAdConfig.imageHeight = 1920;
        mAdConfig.imageWidth = 1080;
        mAdConfig.viewWidth = 1080;
        mAdConfig.viewHeight = 1920;
        mAdConfig.rewardCount = 5;
        mAdConfig.rewardName = "金币";
        mAdConfig.userId = "test1234";
        mAdConfig.setRewardVideoActivity(appActivity);
        if (isHorizontal) {
            mAdHorRewardVideo.load(mAdConfig, mRewardVideoAdListener);
        }
    }

    /**
     * A null ad is ignored. A non-null ad replaces the held one and plays at once if a show is
     * already pending.
     */
    private MMAdRewardVideo.RewardVideoAdListener mRewardVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
            Log.e(TAG, "onRewardVideoAdLoaded ");
            if (mmRewardVideoAd != null) {
                mRvAd.setValue(mmRewardVideoAd);
                if (isTriggerRewardAd)
                    showVideo();
            }
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError e) {
            // Clearing the flag means the next showVideo call takes the else branch and rebuilds
            // the ad object.
            Log.e(TAG, "onRewardVideoAdLoadError " + e.errorCode + e.errorMessage);
            //奖励视频广告请求错误
            isTriggerRewardAd = false;
        }
    };
    
    /**
     * Set by either onAdVideoComplete or onAdReward, and read when the ad closes to choose between
     * adCompleted and adSkipped.
     */
    private boolean isGetReward = false;

    /**
     * If an ad is held, it is played. Otherwise a reload starts only when no show is pending, so
     * repeated taps during a load start just one request.
     */
    public void showVideo() {
        if (mRvAd != null && mRvAd.getValue() != null) {
            isTriggerRewardAd = true;
            Log.e(TAG, "存在激励视频:");
            mRvAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                    isGetReward = false;
                    // Emptying the holder means a second showVideo call during playback finds no
                    // ad; with the flag still true, it does nothing.
                    mRvAd.setValue(null);
                    Log.e(TAG, "RewardVideoAd onAdShown");
                    appActivity.cocosAdCallback("window.iOSSendMsg(\"rewardVideoSuccess\");");
                }

                @Override
                public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                    Log.e(TAG, "RewardVideoAd onAdError " + mmAdError.externalErrorCode + mmAdError.errorMessage);
                    appActivity.cocosAdCallback("window.iOSSendMsg(\"adsVideoFail\");");
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                    Log.e(TAG, "RewardVideoAd onAdVideoComplete");
                    isGetReward = true;
                }

                @Override
                public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                    //点击
                }

                @Override
                public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                    Log.e(TAG, "RewardVideoAd onAdClosed");
                    // Once a close counts as earned, it reports adCompleted; otherwise it reports
                    // adSkipped.
                    if (isGetReward) {
                        appActivity.cocosAdCallback("window.iOSSendMsg(\"adCompleted\");");
                    } else {
                        appActivity.cocosAdCallback("window.iOSSendMsg(\"adSkipped\");");
                    }
                    isGetReward = false;
                    // Rebuilds and preloads the next ad. This also resets isTriggerRewardAd to
                    // false, so the next ad is not played automatically.
                    CreateRewardVideo();
                }

                @Override
                public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                    //可以在这里发放奖励
                    Log.e(TAG, "RewardVideoAd onAdReward");
                    isGetReward = true;
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                    //跳过
                    Log.e(TAG, "RewardVideoAd onAdVideoSkipped");
                    // Once the reward has been earned, a skip sends nothing here, because
                    // onAdClosed will report completion.
                    if (!isGetReward)
                        appActivity.cocosAdCallback("window.iOSSendMsg(\"adSkipped\");");
                }
            });
            mRvAd.getValue().showAd(appActivity);
        } else {
            Log.e(TAG, "不存在激励视频:" + isTriggerRewardAd);
            // 激励视频未加载，重新请求
            if (!isTriggerRewardAd) {
                CreateRewardVideo();
                // Set after CreateRewardVideo, because that call resets the flag to false. In the
                // other order the pending show would be lost, and the loaded ad would not play.
                isTriggerRewardAd = true;
            }
        }
    }
}
