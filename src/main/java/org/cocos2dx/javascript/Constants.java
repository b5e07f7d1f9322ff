package org.cocos2dx.javascript;

/**
 * Ad slot ids (placeholders: settings of the app's ad account, not keys).
 */
public class Constants {
    public static String AD_SPLASH_ID = "splash-slot";
    public static String AD_INTERSTITIAL_ID = "interstitial-slot";
    public static String AD_FULLVIDEO_ID = "fullvideo-slot";
    public static String AD_VIDEO_ID = "rewardvideo-slot";
    public static String AD_FEED_1000x500_ID = "feed-1000x500-slot";
}
