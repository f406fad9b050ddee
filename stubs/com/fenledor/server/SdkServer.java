/*
 * Stand-in for the SDK's server (sign-in, orders, billing), kept in memory. The first sign-in of
 * a guest account registers it under a new user id and later ones find it; each sign-in gives a
 * fresh token. Billing answers unpaid; only a test's own call to setPaid changes that.
 */
package com.fenledor.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    public static class SignIn {
        public final String userId;
        public final String userName;
        public final String token = UUID.randomUUID().toString();
        public final boolean registered;

        SignIn(String userId, boolean registered) {
            this.userId = userId;
            this.userName = "guest" + userId;
            this.registered = registered;
        }
    }

    private static final Map<String, String> userIds = new HashMap<String, String>();
    private static int lastUserId = 100000;
    private static int lastOrder;
    private static boolean paid;

    /** Signs in the guest account of a device; null when the game is not known. */
    public static synchronized SignIn signIn(String gameId, String guestId) {
        if (gameId == null) {
            return null;
        }
        String userId = userIds.get(guestId);
        if (userId != null) {
            return new SignIn(userId, false);
        }
        userId = String.valueOf(++lastUserId);
        userIds.put(guestId, userId);
        return new SignIn(userId, true);
    }

    public static synchronized String createOrder() {
        return "ZW" + (++lastOrder);
    }

    public static boolean bill(String orderId) {
        return paid;
    }

    public static void setPaid(boolean value) {
        paid = value;
    }
}
