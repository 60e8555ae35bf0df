/*
 * Holds a user name and password pair, with no checks, as plain get/set properties.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;

/**
 * 本地保存的登录信息
 */
public class UserInfo implements Serializable {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
