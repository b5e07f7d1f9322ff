package com.mellador.common.bean;

/**
 * The config that the SDK server hands out per app key. Fields the server leaves out keep these
 * defaults.
 */
public class OtherConfig {
    public int statInterval;
    public int privacyOpen = 1;
    public String privacyLink = "http://www.sdk-docs.example/#/privacy_nt";
    public String termsLink = "http://www.sdk-docs.example/#/terms_nt";
    public int authOpen;
}
