package com.mellador.common.listener;

/**
 * Turns RequestActivity's init (all granted), clear (otherwise) and release into the three results.
 */
public abstract class PermissionResultListener extends com.mellador.common.model.PermissionResultListener {

    public abstract void onPermissionGranted();

    public abstract void onPermissionDenied();

    public abstract void onPermissionCancel();

    @Override
    public void init() {
        onPermissionGranted();
    }

    @Override
    public void clear() {
        onPermissionCancel();
    }

    @Override
    public void release() {
        onPermissionDenied();
    }
}
