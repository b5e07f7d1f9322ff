package com.mellador.common;

import static org.junit.Assert.fail;

import com.mellador.common.utils.CodecUtils;
import com.mellador.common.utils.ConfigManager;
import com.mellador.common.utils.SpUtils;
import com.mellador.sdkserver.SdkServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Shared steps of the game SDK tests. */
public class SdkTestSupport {

    /** Stores a real-name identity whose ID number makes the user the given age this year. */
    public static String identify(int age) {
        String number = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - age) + "0101" + "0011";
        SpUtils.putBoolean("REAL_NAME_AUTH", true);
        SpUtils.putString("USER_IDENTIFIED", CodecUtils.encode(number));
        return number;
    }

    /** The SDK server stand-in on the url that the shipped config names, serving stubs/sdk-server. */
    public static SdkServer startServer() throws Exception {
        String url = new JSONObject(ConfigManager.getInstance().getConfigJson()).getString("serverUrl");
        SdkServer server = new SdkServer(url, new File("stubs/sdk-server"));
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds, for work that a background thread posts. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
