/*
 * Builds the login-check form from shared SDK state plus device info. The caller then sets puid,
 * ptoken and pdata.
 */
package com.game.usdk.model;

import android.content.Context;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.DataReportManager;

/**
 * The form posted to the server's login check.
 */
public class GameUReqOfVerifyToken {

    /**
     * These initializers read GameUSDK and DataReportManager when the object is built, so build it
     * after GameUSDK.init or they hold null. appid takes the platform id and game_id takes the app
     * id.
     */
    public String appid = GameUSDK.getInstance().getPlatformId();
    public String game_id = GameUSDK.getInstance().getAppId();
    public String referer = DataReportManager.getInstance().getGameChannel().referer;
    public String device_info;
    public String puid;
    public String ptoken;
    public String pdata;

    public GameUReqOfVerifyToken(Context context) {
        // Device details are collected once, at construction.
        device_info = new GameUDeviceInfo(context).getDeviceInfo();
    }
}
