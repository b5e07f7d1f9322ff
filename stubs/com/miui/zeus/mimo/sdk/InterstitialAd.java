package com.miui.zeus.mimo.sdk;

/**
 * Stand-in for the ad SDK's interstitial ad class, which the game's ad classes only declare a field
 * of: empty.
 */
public class InterstitialAd {
}
