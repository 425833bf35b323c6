/*
 * Holds the platform-side id, name, token and extra data from one sign-in. The id, token and extra
 * data match the puid, ptoken and pdata fields of GameUReqOfVerifyToken, and every field stays
 * null until it is set.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * What a platform's sign-in hands on to the server's login check.
 */
public class GameUPlatformUser {

    private String puid;
    private String puname;
    /**
     * The token exactly as the platform returned it, kept for the server's login check.
     */
    private String ptoken;
    private String pdata;

    public GameUPlatformUser(Context context) {
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setPuname(String puname) {
        this.puname = puname;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public String getPdata() {
        return pdata;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }
}
