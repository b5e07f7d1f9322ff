package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the game engine's script bridge: there is no script engine here, so it logs each
 * script it is given to run (tag "cocos-js"), which shows what the game received.
 */
public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "cocos-js";

    public static void evalString(String script) {
        Log.e(TAG, script);
    }
}
