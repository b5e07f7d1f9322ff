/*
 * Keeps the event id strings as constants so every caller names an event the same way; the string
 * values themselves are the ids that get reported.
 */
package com.mellador.common.utils;

/**
 * Event ids sent to Umeng and the stat SDK.
 */
public class StatEvents {
    public static final String INSTALL = "install";
    public static final String GET_CONFIG = "get_config";
    public static final String ENTER_GAME = "enter_game";
    public static final String PRIVACY_SHOW = "privacy_show";
    public static final String PRIVACY_CLICK = "privacy_click";
    public static final String PERMISSION_RESULT = "permission_result";
    public static final String UMENG_INIT = "umeng_init";
}
