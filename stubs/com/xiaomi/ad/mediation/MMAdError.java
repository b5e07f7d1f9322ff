package com.xiaomi.ad.mediation;

/**
 * Stand-in for the ad mediation SDK (offline, no network): a load or show error.
 */
public class MMAdError {
    public int errorCode;
    public String errorMessage;
    public String externalErrorCode;

    public MMAdError(int errorCode) {
        this.errorCode = errorCode;
    }
}
