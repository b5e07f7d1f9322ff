/*
 * An Activity that shows a splash ad inside a FrameLayout added to the root view of
 * AppActivity.mAppActivity. onCreate reads a timeout, creates the splash ad, attaches the
 * container and loads the ad into it. The ad callbacks share the canJump flag with onPause and
 * onResume, so the activity closes only while it is in the foreground. A skip or dismiss while
 * paused only sets the flag, and the next onResume closes. goDummyHomePage removes the container
 * and finishes.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class SplashVideoActivity extends Activity {
    private static final String TAG = "yjr:";

    /**
     * Static, so it is shared across instances; goDummyHomePage removes whichever container was
     * created last.
     */
    private static FrameLayout container;
    private int timeout = 1000;
    private boolean canJump = false;

    private MMAdSplash mAdSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "SplashVideoActivity ");
        CreateSplashVideo();
    }

    private void CreateSplashVideo() {
        Log.e(TAG, "CreateSplashVideo ");
        Intent i = AppActivity.mAppActivity.getIntent();
        // Reads the timeout from the intent of AppActivity, not of this activity, with 1000 as the
        // default. The value goes to splashAdTimeOut.
        timeout = i.getIntExtra("timeout", 1000);
        mAdSplash = new MMAdSplash(AppActivity.mAppActivity, Constants.AD_SPLASH_ID);
        mAdSplash.onCreate();
        requestAd();

    }

    private void requestAd() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        container = new FrameLayout(AppActivity.mAppActivity);
        container.setLayoutParams(lp);
        //在页面的根布局中，添加设置的布局元素
        AppActivity.mAppActivity.root.post(new Runnable() {
            @Override
            public void run() {
                // The add is posted to the root view's queue. It can therefore run after load has
                // already been called with this container.
                AppActivity.mAppActivity.root.addView(container);
            }
        });

        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.supportDeeplink = true;
        mAdConfig.imageHeight = 1920;
        mAdConfig.imageWidth = 1080;
        mAdConfig.viewWidth = 1080;
        mAdConfig.viewHeight = 1920;
        mAdConfig.splashAdTimeOut = timeout;
        mAdConfig.setSplashActivity(this);
        mAdConfig.setSplashContainer(container);
        mAdSplash.load(mAdConfig, new MMAdSplash.SplashAdInteractionListener() {

            //广告展示成功
            @Override
            public void onAdShow() {
            }

            @Override
            //广告跳过
            public void onAdSkip() {
                // In the foreground canJump is true from onResume, so the activity closes now.
                // While paused it is false, so the flag is set and onResume closes later.
                if (canJump) {
                    goDummyHomePage();
                } else {
                    canJump = true;
                }
            }

            @Override
            //广告加载失败
            public void onError(MMAdError mmAdError) {
                // A failed load closes at once, whatever the state of canJump.
                goDummyHomePage();
            }

            @Override
            //广告点击
            public void onAdClicked() {
            }

            @Override
            //广告被关闭
            public void onAdDismissed() {
                if (canJump) {
                    goDummyHomePage();
                } else {
                    canJump = true;
                }
            }
        });
    }

    /**
     * 清理开屏容器并关闭当前activity
     */
    private void goDummyHomePage() {

        // Besides clearing the container's children, the container itself is detached from the
        // root view, so no empty layout is left over the game.
        if (container != null) {
            container.removeAllViews();
            AppActivity.mAppActivity.root.removeView(container);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, ad callbacks must not finish; they only set the flag.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here means an ad callback fired while paused, so the activity closes on return. On
        // the first resume the flag is still false, and it is then set to true.
        if (canJump) {
            goDummyHomePage();
        }
        canJump = true;
    }
}
