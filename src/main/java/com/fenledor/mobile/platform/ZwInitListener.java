/*
 * ZwPlatform calls these before sending the ZwSDK result with the same code. A failed login passes
 * code 5 with a null token, and exitSDK passes 0.
 */
package com.fenledor.mobile.platform;

import com.fenledor.game.sdk.verify.ZwToken;

/**
 * The game's side of ZwPlatform: init (1 ok, 2 failed), login (4 ok, else failed), logout, pay
 * (10 paid, 11 not paid) and the exit request.
 */
public interface ZwInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, ZwToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onExitSDK(int code, String msg);
}
