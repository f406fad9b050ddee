/*
 * Stand-in for Tencent's ad-conversion reporting helpers: each call is printed and kept in
 * GDTAction.reports instead of being sent.
 */
package com.qq.gdt.action;

/**
 * Every method passes its own name, then its arguments in order, to GDTAction.report, so each
 * report shows which event fired and with what values.
 */
public class ActionUtils {
    public static void onLogin(String method, boolean success) {
        GDTAction.report("onLogin", method, success);
    }

    public static void onRegister(String method, boolean success) {
        GDTAction.report("onRegister", method, success);
    }

    public static void onCheckout(String type, String name, String id, int number, boolean isRealMoney,
                                  String virtualCurrency, String currency, boolean success) {
        GDTAction.report("onCheckout", type, name, id, number, isRealMoney, virtualCurrency, currency, success);
    }

    public static void onPurchase(String type, String name, String id, int number, String channel,
                                  String currency, int value, boolean success) {
        GDTAction.report("onPurchase", type, name, id, number, channel, currency, value, success);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.report("onCreateRole", roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.report("onUpdateLevel", level);
    }
}
