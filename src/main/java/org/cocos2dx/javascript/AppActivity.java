/*
 * Main game activity built on the Cocos2d-x activity. onCreate stores itself in a static field,
 * makes one helper per ad kind and opens SplashVideoActivity. The game's script calls the static
 * show and hide methods, which move to the UI thread and forward to the matching helper, and ad
 * results go back to the script through cocosAdCallback on the GL thread. Every static method
 * dereferences mAppActivity, so none may be called before onCreate has run.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's main activity: it creates the ads, starts the splash ad and hands ad results to the
 * game's script engine. The game's script calls the static methods below.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static so the script's static calls can reach the live activity; each new onCreate replaces
     * it.
     */
    public static AppActivity mAppActivity;
    /**
     * Public handle on the base activity's frame layout for other classes.
     */
    public FrameLayout root;

    private RewardVideoActivity rewardVideo;
    private FullVideoActivity fullVideo;
    private InterstitialActivity interstitial;
    private NativeFeedAdBigImgActivity bigImg;
    private NativeFeedAdStyle1Activity style1;
    private NativeFeedAdStyle2Activity style2;
    private NativeFeedAdStyle3Activity style3;
    private NativeFeedAdBigImgFullScreenCenterActivity fullScreenCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first so frame exists before root takes it.
        super.onCreate(savedInstanceState);
        mAppActivity = this;
        root = frame;
        // Each helper gets this activity and is built before the splash starts, so all are ready
        // when the script first asks.
        rewardVideo = new RewardVideoActivity(this);
        fullVideo = new FullVideoActivity(this);
        interstitial = new InterstitialActivity(this);
        bigImg = new NativeFeedAdBigImgActivity(this);
        style1 = new NativeFeedAdStyle1Activity(this);
        style2 = new NativeFeedAdStyle2Activity(this);
        style3 = new NativeFeedAdStyle3Activity(this);
        fullScreenCenter = new NativeFeedAdBigImgFullScreenCenterActivity(this);
        // The splash runs as a separate activity on top of the game.
        startActivity(new Intent(this, SplashVideoActivity.class));
    }

    /**
     * The script engine runs on the GL thread, so the script is queued there rather than run on
     * the caller's thread.
     */
    public void cocosAdCallback(final String script) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Called from the script, which runs outside the UI thread; ad views must be touched on the UI
     * thread, hence runOnUiThread here and in every method below.
     */
    public static void showRewardVideo() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.rewardVideo.showVideo();
            }
        });
    }

    public static void showFullVideo() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Full video and interstitial both use showInsert on their own helper.
                mAppActivity.fullVideo.showInsert();
            }
        });
    }

    public static void showInterstitial() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.interstitial.showInsert();
            }
        });
    }

    public static void showBigImgBanner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.bigImg.showAd();
            }
        });
    }

    /**
     * Same as the no-argument form but passes clickFlag on; what it changes is decided by the
     * helper.
     */
    public static void showBigImgBanner(final boolean clickFlag) {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.bigImg.showAd(clickFlag);
            }
        });
    }

    /**
     * Hides also go through the UI thread, so a show and a hide called in turn from one thread
     * reach the helper in that order.
     */
    public static void hideBigImgBanner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.bigImg.hideAd();
            }
        });
    }

    public static void showStyle1Banner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.style1.showAd();
            }
        });
    }

    public static void hideStyle1Banner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.style1.hideAd();
            }
        });
    }

    public static void showStyle2Banner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.style2.showAd();
            }
        });
    }

    /**
     * Only the big image and style 2 banners have a clickFlag overload.
     */
    public static void showStyle2Banner(final boolean clickFlag) {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.style2.showAd(clickFlag);
            }
        });
    }

    public static void hideStyle2Banner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.style2.hideAd();
            }
        });
    }

    public static void showStyle3Banner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.style3.showAd();
            }
        });
    }

    public static void hideStyle3Banner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.style3.hideAd();
            }
        });
    }

    /**
     * The full-screen center banner is shown and hidden like the others, by its own helper.
     */
    public static void showFullScreenCenterBanner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.fullScreenCenter.showAd();
            }
        });
    }

    public static void hideFullScreenCenterBanner() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAppActivity.fullScreenCenter.hideAd();
            }
        });
    }
}
