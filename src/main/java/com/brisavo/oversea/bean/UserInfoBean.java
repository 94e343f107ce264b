/*
 * Holds one account through its login and while it is saved: the name and the type values the
 * login form sent, plus the id, token and third-party id filled in when the server accepts it.
 * UserManager keeps one of these as the current user, and Gson writes a list of them to shared
 * preferences.
 */
package com.brisavo.oversea.bean;

/**
 * The logged-in account; saved with its password RSA-encoded.
 */
public class UserInfoBean {

    /**
     * Stays 0 until a login succeeds; it is read as the current user's id for binding, role upload
     * and payment.
     */
    private int userId;
    /**
     * Compared as an exact string when saving, so it is the key that keeps one saved entry per
     * account.
     */
    private String userName;
    private String userPassword;
    private String token;
    private String thirdPartyId;
    private int accountType;
    private int userType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
