/*
 * Carries one purchase from the game through the Google Play flow. The game fills in the order
 * fields. GooglePayManager adds the server's transaction id once the order is created, and Google
 * Play's order id and purchase token once the purchase screen returns. The same bean is then
 * passed on for the server check and the consume step.
 */
package com.brisavo.oversea.bean.param;

/**
 * A game's order, and what Google Play and the server add to it while it is paid.
 */
public class PayParamBean {

    private String money;
    private String gameOrderId;
    private String gameZoneId;
    private String productId;
    private String productName;
    private String roleId;
    private String level;
    private String notifyUrl;
    private String language;
    private String cpPrivateInfo;
    /**
     * Set from data.transactionId in the order-creation answer and sent to the purchase screen as
     * an extra.
     */
    private String transactionId;
    /**
     * This and the purchase token come from the purchase screen's orderId and purchaseToken result
     * extras, and each is null if the result carried no such extra.
     */
    private String googleOrderId;
    private String googlePurchaseToken;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameZoneId() {
        return gameZoneId;
    }

    public void setGameZoneId(String gameZoneId) {
        this.gameZoneId = gameZoneId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCpPrivateInfo() {
        return cpPrivateInfo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }

    public void setGooglePurchaseToken(String googlePurchaseToken) {
        this.googlePurchaseToken = googlePurchaseToken;
    }
}
