package com.mellador.common.callback;

/**
 * Told once the permission step has passed.
 */
public interface PermissionCallback {
    void onRequestPermissionsSuccess();
}
