/*
 * Process-wide static state: the three settings are filled by ZwPlatform.init and stay null when
 * missing, and gUser stays null until a login succeeds and is replaced on each later one.
 */
package com.fenledor.mobile.base;

/**
 * The signed-in user and the game's settings from the manifest, set by ZwPlatform.
 */
public class ZwBaseInfo {
    public static User gUser;
    public static String gGame_id;
    public static String gGame_pkg;
    public static String gPartner_id;

    public static class User {
        private final String user_id;

        public User(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_id() {
            return user_id;
        }
    }
}
