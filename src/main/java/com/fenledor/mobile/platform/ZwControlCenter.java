/*
 * Lazily made, process-wide holder for the state of the last pay and role report; ZwPlatform
 * writes it and other code reads it through the public getters.
 */
package com.fenledor.mobile.platform;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwUserExtraData;

/**
 * Holds the current order id, its pay params and the last role data reported.
 */
public class ZwControlCenter {
    private static ZwControlCenter instance;
    private String order;
    private ZwPayParams payParams;
    private ZwUserExtraData userExtraData;

    public static ZwControlCenter getInstance() {
        if (instance == null) {
            instance = new ZwControlCenter();
        }
        return instance;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Package-private setters leave writing to com.fenledor.mobile.platform; each pay overwrites
     * the previous order, so only the latest is held.
     */
    void setOrder(String order) {
        this.order = order;
    }

    public ZwPayParams getPayParams() {
        return payParams;
    }

    void setPayParams(ZwPayParams payParams) {
        this.payParams = payParams;
    }

    public ZwUserExtraData getUserExtraData() {
        return userExtraData;
    }

    void setUserExtraData(ZwUserExtraData userExtraData) {
        this.userExtraData = userExtraData;
    }
}
