package com.mellador.common.callback;

/**
 * Told when the user has accepted the privacy terms.
 */
public interface PrivacyCallback {
    void onPrivacyAccept();
}
