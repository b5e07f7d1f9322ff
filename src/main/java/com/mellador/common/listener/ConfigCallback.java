package com.mellador.common.listener;

import com.mellador.common.bean.OtherConfig;

/**
 * Gets the SDK config on the main thread once ConfigManager has it.
 */
public interface ConfigCallback {
    void onConfigLoaded(OtherConfig config);
}
