/*
 * ZwSDK forwards results only through onResult, carrying the codes that ZwPlatform documents.
 */
package com.fenledor.game.sdk;

import com.fenledor.game.sdk.verify.ZwToken;

/**
 * Hears the SDK's results; onResult takes every result code with its text.
 */
public interface ZwSDKListener {
    void onAuthResult(ZwToken token);

    void onLoginResult(String data);

    void onLogout();

    void onResult(int resultCode, String data);
}
