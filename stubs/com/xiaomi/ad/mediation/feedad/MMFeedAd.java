package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad mediation SDK's feed ad (offline, no network): a fixed title, description,
 * pattern type 1 and one image shipped in the app's assets; registerView wires the click views to
 * onAdClicked and reports shown.
 */
public class MMFeedAd {

    public void registerView(Context context, ViewGroup adContainer, View mainView, List<View> clickViews,
                             List<View> creativeViews, FrameLayout.LayoutParams params,
                             final FeedAdInteractionListener listener, Object videoListener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(MMFeedAd.this);
                }
            });
        }
        listener.onAdShown(this);
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage("file:///android_asset/ad_placeholder.png"));
    }

    public int getPatternType() {
        return 1;
    }

    public String getTitle() {
        return "占位广告";
    }

    public String getDescription() {
        return "离线占位广告，无网络请求";
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
