/*
 * Wraps the list of saved accounts so that Gson can store them as one JSON object; the list is
 * null when nothing has been saved yet.
 */
package com.brisavo.oversea.bean;

import java.util.List;

/**
 * The saved accounts, the latest login first.
 */
public class UserInfoModel {

    private List<UserInfoBean> userInfoBeans;

    public List<UserInfoBean> getUserInfoBeans() {
        return userInfoBeans;
    }

    public void setUserInfoBeans(List<UserInfoBean> userInfoBeans) {
        this.userInfoBeans = userInfoBeans;
    }
}
