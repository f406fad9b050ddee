/*
 * Stand-in for Tencent's ad-conversion reporting: each call is printed and kept in reports
 * (as "<call> <arguments>") instead of being sent.
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GDTAction {
    public static final List<String> reports = new ArrayList<String>();

    static void report(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        System.out.println("GDT " + line);
        reports.add(line.toString());
    }

    /**
     * The context is ignored here, while the real SDK's init uses it to start reporting.
     */
    public static void init(Context context, String actionSetId, String secretKey) {
        report("init", actionSetId, secretKey);
    }

    public static void logAction(String action) {
        report("logAction", action);
    }

    public static void setUserUniqueId(String userId) {
        report("setUserUniqueId", userId);
    }
}
