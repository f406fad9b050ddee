/*
 * Fans SDK results out to listeners held by one lazily made, process-wide instance, and only
 * onResult is ever dispatched to them.
 */
package com.fenledor.game.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each SDK result to every listener that has registered, in the order they registered.
 */
public class ZwSDK {
    private static ZwSDK instance;
    private final List<ZwSDKListener> listeners = new ArrayList<ZwSDKListener>();

    public static ZwSDK getInstance() {
        if (instance == null) {
            instance = new ZwSDK();
        }
        return instance;
    }

    /**
     * Appends without a duplicate check, so a listener added twice hears every result twice;
     * nothing here ever removes one.
     */
    public void setSDKListener(ZwSDKListener listener) {
        listeners.add(listener);
    }

    public void onResult(int resultCode, String data) {
        for (ZwSDKListener listener : listeners) {
            listener.onResult(resultCode, data);
        }
    }
}
