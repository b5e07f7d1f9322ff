package com.xiaomi.ad.mediation;

/**
 * Stand-in for the ad mediation SDK (offline, no network): one image of a feed ad.
 */
public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
