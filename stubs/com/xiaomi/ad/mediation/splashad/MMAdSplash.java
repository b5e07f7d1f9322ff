package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the ad mediation SDK's splash ad (offline, no network): on the main thread it puts a
 * plain view in the given container and reports shown, then dismissed; an empty slot id gives an
 * error instead.
 */
public class MMAdSplash {
    private final String tagId;

    public MMAdSplash(Activity activity, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(tagId)) {
                    MMAdError error = new MMAdError(-1);
                    error.errorMessage = "empty slot id";
                    listener.onError(error);
                    return;
                }
                ViewGroup container = config.getSplashContainer();
                View ad = new View(container.getContext());
                ad.setBackgroundColor(Color.BLACK);
                container.addView(ad, new ViewGroup.LayoutParams(config.viewWidth, config.viewHeight));
                listener.onAdShow();
                listener.onAdDismissed();
            }
        });
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdSkip();

        void onError(MMAdError error);

        void onAdClicked();

        void onAdDismissed();
    }
}
