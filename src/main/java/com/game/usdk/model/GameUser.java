package com.game.usdk.model;

/**
 * The logged-in player as the game's server knows it. A new GameUser has no uid: not logged in.
 */
public class GameUser {

    private String uid;
    private String token;
    private String puid;
    private String uname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
