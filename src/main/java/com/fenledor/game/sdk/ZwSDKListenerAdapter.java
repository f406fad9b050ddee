/*
 * Subclasses override just the callbacks they need, for example onResult, the only one ZwSDK
 * calls, and inherit no-ops for the rest.
 */
package com.fenledor.game.sdk;

import com.fenledor.game.sdk.verify.ZwToken;

/**
 * A ZwSDKListener whose methods do nothing, for listeners that want only some of them.
 */
public class ZwSDKListenerAdapter implements ZwSDKListener {
    @Override
    public void onAuthResult(ZwToken token) {
    }

    @Override
    public void onLoginResult(String data) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onResult(int resultCode, String data) {
    }
}
