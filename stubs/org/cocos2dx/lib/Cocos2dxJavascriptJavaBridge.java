package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JS bridge (the engine is a host, not rebuilt here). It runs no
 * JavaScript: each script handed to evalString is written to the log under this class's name, so
 * the start and the tests can read what JS was sent.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
