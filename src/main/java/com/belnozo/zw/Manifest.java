/*
 * Holds the JPUSH_MESSAGE custom permission name as a string constant.
 */
package com.belnozo.zw;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.belnozo.zw.permission.JPUSH_MESSAGE";
    }
}
