/*
 * A bean for the data in the login check's reply. It holds a nested user record (server uid,
 * platform puid, login account) plus the app_pst and pdata strings, and every field starts as
 * null.
 */
package com.game.usdk.model;

/**
 * The data of the server's answer to the login check.
 */
public class GameURespOfVerify {

    /**
     * Stays null when the reply has no user record, so check it before reading its fields.
     */
    private UserInfo userinfo;
    private String app_pst;
    private String pdata;

    public static class UserInfo {
        public String uid;
        public String puid;
        public String login_account;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public String getApp_pst() {
        return app_pst;
    }

    public void setApp_pst(String app_pst) {
        this.app_pst = app_pst;
    }

    public String getPdata() {
        return pdata;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }
}
