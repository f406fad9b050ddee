/*
 * Resolves resource ids by name in the app's own package.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

public class ZwUtils {
    /** The application, set by ZwPlatform.init; resources are looked up in its package. */
    public static Context context;

    /** The id of resource name of type ("layout", "id", "drawable") in the app, or 0. */
    public static int addRInfo(String type, String name) {
        // Needs ZwPlatform.init first, because context is null until then; only the app's package
        // is searched, not the framework's.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
