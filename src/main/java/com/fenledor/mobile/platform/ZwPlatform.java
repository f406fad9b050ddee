/*
 * Drives the game-facing flow: init reads the manifest settings and records the game's listener,
 * login signs in a device guest and starts the float view, pay makes and bills a server order, and
 * submitExtraData stores role data. State lives in static holders (ZwBaseInfo, ZwControlCenter,
 * ZwUtils.context) that other classes read. init must run first, since login, logout, pay and
 * exitSDK all call the listener it stores.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.floatview.ZwFloatView;
import com.fenledor.mobile.gdt.GDTSDK;
import com.fenledor.mobile.utils.PermissionsUtils;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.server.SdkServer;

import java.util.UUID;

/**
 * The SDK's entry point for the game. Results go to the game's ZwInitListener and, as result
 * codes, to every ZwSDK listener: 1 init ok, 2 init failed, 4 login ok, 5 login failed, 10 paid,
 * 11 not paid, 39 registered, 41 order made, 42 role data taken.
 */
public class ZwPlatform {
    private static ZwPlatform instance;
    private int screenOrientation;
    /**
     * Null until init; a second init replaces it rather than adding another.
     */
    private ZwInitListener listener;

    public static ZwPlatform getInstance() {
        if (instance == null) {
            instance = new ZwPlatform();
        }
        return instance;
    }

    /** The orientation the SDK's own pages request. */
    public void zwSetScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void init(Activity activity, ZwInitListener listener) {
        this.listener = listener;
        // The application context outlives the activity, so ZwUtils resource lookups keep working
        // after the activity is gone.
        ZwUtils.context = activity.getApplicationContext();
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(activity, "ZW_GAME_ID");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(activity, "ZW_GAME_PKG");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(activity, "ZW_PARTNER_ID");
        GDTSDK.getInstance().init(activity.getApplication());
        // Code 1 only when all three settings are present; a manifest without ZW_GAME_ID, for
        // example, yields 2, as MainActivityTest checks. GDTSDK is set up either way.
        int code = ZwBaseInfo.gGame_id != null && ZwBaseInfo.gGame_pkg != null && ZwBaseInfo.gPartner_id != null ? 1 : 2;
        String msg = code == 1 ? "init success" : "ZW_GAME_ID, ZW_GAME_PKG or ZW_PARTNER_ID missing";
        listener.onInitResult(code, msg);
        ZwSDK.getInstance().onResult(code, msg);
    }

    /** Signs in the device's guest account, kept in the app's preferences. */
    public void login(Activity activity) {
        // The guest id is made on the first login that finds none stored and is reused after that,
        // so this device returns as the same user even after logout; apply writes it
        // asynchronously.
        SharedPreferences preferences = activity.getSharedPreferences("zw_sdk", Context.MODE_PRIVATE);
        String guestId = preferences.getString("guest_id", null);
        if (guestId == null) {
            guestId = UUID.randomUUID().toString();
            preferences.edit().putString("guest_id", guestId).apply();
        }
        SdkServer.SignIn signIn = SdkServer.signIn(ZwBaseInfo.gGame_id, guestId);
        // A null answer counts as failure: the game gets code 5 with no token, and gUser keeps its
        // previous value.
        if (signIn == null) {
            listener.onLoginResult(5, null);
            ZwSDK.getInstance().onResult(5, "login failed");
            return;
        }
        ZwBaseInfo.gUser = new ZwBaseInfo.User(signIn.userId);
        // Result 39 goes out before 4, so ZwSDK listeners learn of a new registration before the
        // login itself.
        if (signIn.registered) {
            ZwSDK.getInstance().onResult(39, signIn.userId);
        }
        listener.onLoginResult(4, new ZwToken(signIn.token, signIn.userId, signIn.userName));
        ZwSDK.getInstance().onResult(4, signIn.userId);
        // The float view starts only after a successful sign-in.
        ZwFloatView.getInstance().startFloatView(activity);
    }

    /**
     * Does not clear gUser or the stored guest id and sends no ZwSDK result, so the next login
     * finds the same user.
     */
    public void logout(Activity activity) {
        ZwFloatView.getInstance().onDestroyFloatView();
        listener.onLogout();
    }

    /** Makes an order for params, then bills it. */
    public void pay(Activity activity, ZwPayParams params) {
        // Params and order are both stored before billing, so ZwControlCenter holds the matching
        // pair for this pay while it runs.
        ZwControlCenter.getInstance().setPayParams(params);
        String order = SdkServer.createOrder();
        ZwControlCenter.getInstance().setOrder(order);
        ZwSDK.getInstance().onResult(41, order);
        // Code 10 when bill succeeds, else 11. The order id, already announced with 41, is the
        // message to both the game and the ZwSDK listeners.
        int code = SdkServer.bill(order) ? 10 : 11;
        listener.onPayResult(code, order);
        ZwSDK.getInstance().onResult(code, order);
    }

    public void submitExtraData(ZwUserExtraData extraData) {
        ZwControlCenter.getInstance().setUserExtraData(extraData);
        // Only dataType travels as the result text; a null extraData is stored first, and then
        // getDataType throws.
        ZwSDK.getInstance().onResult(42, extraData.getDataType());
    }

    /** Leaves it to the game to confirm the exit. */
    public void exitSDK(Activity activity) {
        // Code 0 goes to the game only: ZwSDK listeners hear nothing and no view is closed.
        listener.onExitSDK(0, "exit");
    }

    public void service(Activity activity) {
        ZwFloatView.openService(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        GDTSDK.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        ZwFloatView.getInstance().onDestroyFloatView();
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission names are dropped; PermissionsUtils ignores any request code but its own.
        PermissionsUtils.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
