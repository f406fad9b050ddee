/*
 * Carries one purchase request from the game to ZwPlatform.pay, which stores the whole object in
 * ZwControlCenter for later reads. Every field is a plain stored value with no checks, so nulls,
 * zero and negative numbers pass through unchanged, and fields without a getter are only ever
 * written here.
 */
package com.fenledor.game.sdk;

/**
 * What the game pays for: product, price (in yuan, may have a fraction), role and server.
 */
public class ZwPayParams {
    /**
     * Kept as a float; MainActivityTest expects a price of 6.5 to come out as 65 in the checkout
     * report and 650 in the purchase report.
     */
    private float price;
    private int buyNum;
    /**
     * Stored as given; nothing in this class relates it to price or buyNum.
     */
    private int ratio;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The game's own order id; ZwPlatform.pay never reads it and bills the order that
     * SdkServer.createOrder returns instead.
     */
    private String orderID;
    private String payNotifyUrl;
    private String extension;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
