package com.mellador.common.utils;

/**
 * Steps of the start flow that AppContext.recordStatPoint keeps.
 */
public enum StatPoint {
    PERMISSION_GRANTED,
    PERMISSION_DENIED,
    PERMISSION_CANCEL,
    PRIVACY_ACCEPT
}
