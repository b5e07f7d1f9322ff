/*
 * Loads two configs: the asset file sdk_config.json, read once and cached as text, and this app's
 * remote config, fetched from serverUrl on a worker thread. The remote config is kept in a field
 * and posted to the callback on the main handler. isEnabled and isAuthEnabled read that field, so
 * both answer false until a request has finished.
 */
package com.mellador.common.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.mellador.common.CommonSdk;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.listener.ConfigCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads the SDK config file from the assets and fetches this app's config from the SDK server.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final String CONFIG_FILE = "sdk_config.json";

    private String configJson;
    private OtherConfig config;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * assets中sdk配置文件的内容，没有时返回""
     */
    public synchronized String getConfigJson() {
        // synchronized so two threads reading first at the same time open the asset only once; a
        // failed read caches "" and is not retried.
        if (configJson == null) {
            try {
                configJson = read(AppContext.getContext().getAssets().open(CONFIG_FILE));
            } catch (Exception e) {
                Log.e(TAG, "no " + CONFIG_FILE + ": " + e);
                configJson = "";
            }
        }
        return configJson;
    }

    public String getAppKey() {
        try {
            // Any parse failure, including an empty config, gives "".
            return new JSONObject(getConfigJson()).optString("appKey");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fetches the config on a background thread; a failed request gives a default config.
     */
    public void requestConfig(final ConfigCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OtherConfig loaded;
                try {
                    String serverUrl = new JSONObject(getConfigJson()).getString("serverUrl");
                    // GET to serverUrl/config with the URL-encoded app key, with 5 s connect and
                    // read timeouts.
                    HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "/config?appKey="
                            + URLEncoder.encode(getAppKey(), "UTF-8")).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Gson fills only the fields present in the answer, so the ones left out keep
                    // OtherConfig's initial values.
                    loaded = new Gson().fromJson(read(conn.getInputStream()), OtherConfig.class);
                } catch (Exception e) {
                    Log.e(TAG, "requestConfig failed: " + e);
                    // A failed request still sets config, with authOpen 0, so isEnabled turns true
                    // while isAuthEnabled stays false.
                    loaded = new OtherConfig();
                }
                // Written before the post, so the callback already sees it through isEnabled.
                config = loaded;
                final OtherConfig result = loaded;
                CommonSdk.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConfigLoaded(result);
                    }
                });
            }
        }).start();
    }

    public boolean isEnabled() {
        return config != null;
    }

    public boolean isAuthEnabled() {
        // Only an authOpen of exactly 1 turns auth on.
        return config != null && config.authOpen == 1;
    }

    public static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are joined first and decoded once, so a UTF-8 character split across two
            // 4096-byte reads is decoded whole; the finally closes the stream even when reading
            // fails.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static final class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }
}
