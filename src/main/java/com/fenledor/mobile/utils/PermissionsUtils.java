/*
 * Wraps the Android runtime permission request around one pending callback. requestPermission
 * stores the callback and asks, and onRequestPermissionsResult, forwarded from ZwPlatform, reports
 * the outcome to that callback.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and tells the caller whether all were granted.
 */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils instance;
    /**
     * Only the latest request's callback is kept, so a second request made before the answer
     * replaces the first. It is null until requestPermission runs, so an answer must follow a
     * request.
     */
    private IPermissionsResult permissionsResult;

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    /**
     * Returns true at the first permission not granted; an empty array gives false.
     */
    public boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void requestPermission(Activity activity, String[] permissions, IPermissionsResult result) {
        permissionsResult = result;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** The answer to requestPermission; an empty answer (the request was cancelled) grants nothing. */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Starts as length > 0 and is ANDed with each entry: {GRANTED, GRANTED} stays true, while
        // {GRANTED, DENIED} ends false.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionsResult.passPermissons();
        } else {
            permissionsResult.forbitPermissons();
        }
    }
}
