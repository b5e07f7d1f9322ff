package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * Stand-in for the ad mediation SDK (offline, no network): the reward a watched video earns; the
 * game's code reads nothing from it.
 */
public class MMAdReward {
}
