/*
 * Holds a user's numeric id, third-party id and token, with getters and setters and no other
 * behaviour.
 */
package com.brisavo.oversea.bean;

public class User {

    private int userId;
    private String thirdPartyId;
    private String token;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
