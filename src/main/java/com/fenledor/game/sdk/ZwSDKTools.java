/*
 * Reads one manifest meta-data value of the calling app; ZwPlatform.init uses it to fetch its
 * three required settings.
 */
package com.fenledor.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ZwSDKTools {
    /**
     * The application's manifest meta-data under key as text (aapt keeps numbers as numbers), or
     * null when there is none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData itself is null when the manifest declares no meta-data at all, so that case
            // is checked before get and also gives null.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
