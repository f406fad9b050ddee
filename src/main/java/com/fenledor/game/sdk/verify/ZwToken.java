/*
 * Immutable result of a successful sign-in: ZwPlatform.login builds it from SdkServer's answer and
 * hands it to the game with code 4, while a failed login hands null instead.
 */
package com.fenledor.game.sdk.verify;

/**
 * What a successful sign-in gives: the SDK's token and the user's id and name.
 */
public class ZwToken {
    private final String sdkToken;
    private final String userID;
    private final String username;

    public ZwToken(String sdkToken, String userID, String username) {
        this.sdkToken = sdkToken;
        this.userID = userID;
        this.username = username;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }
}
