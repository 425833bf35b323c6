/*
 * Every callback runs synchronously inside the call that receives it, on the caller's thread,
 * before the method returns. init and login fail only when a test sets initError or loginError.
 */
package com.games63.gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.games63.gamessdk.model.UserInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the platform's sign-in and billing SDK, which is not rebuilt here. Sign-in always
 * succeeds for one player with a fresh token (app_pst "puid.nonce", which the game's server
 * stand-in reads); billing answers unpaid unless a test sets paid. It keeps and prints what it was
 * handed, and backToLoginView() fires its back-to-login-view event (the player's switch account).
 */
public class GamesSDK {

    private static final GamesSDK instance = new GamesSDK();

    public static final String PUID = "63001";

    // Set by a test's own call only.
    public String initError;
    public String loginError;
    public boolean paid;

    // What the SDK was handed.
    public final List<String> calls = new ArrayList<>();
    public String payData;
    public Bundle roleInfo;
    private SDKCallback backLoginViewListener;

    public static GamesSDK getInstance() {
        return instance;
    }

    private void handed(String call) {
        calls.add(call);
        System.out.println("[GamesSDK] " + call);
    }

    public void sdkInit(Activity activity, SDKCallback callback) {
        handed("sdkInit");
        if (initError != null) {
            callback.onFailure(1, initError);
        } else {
            callback.onSuccess(0, new Bundle());
        }
    }

    public void sdkBackLoginViewListener(SDKCallback callback) {
        backLoginViewListener = callback;
    }

    public void backToLoginView() {
        handed("backToLoginView");
        backLoginViewListener.onSuccess(0, new Bundle());
    }

    public void sdkLogin(Activity activity, SDKCallback callback) {
        handed("sdkLogin");
        if (loginError != null) {
            callback.onFailure(1, loginError);
            return;
        }
        UserInformation.getInstance().setmUser(new UserInformation.User(PUID, "player" + PUID));
        Bundle bundle = new Bundle();
        bundle.putInt("code", 0);
        bundle.putString("msg", "ok");
        bundle.putString("app_pst", PUID + "." + UUID.randomUUID());
        bundle.putLong("expire_time", System.currentTimeMillis() / 1000 + 86400);
        bundle.putString("clientid", "client-" + PUID);
        callback.onSuccess(0, bundle);
    }

    public void sdkLogout(Activity activity, SDKCallback callback) {
        handed("sdkLogout");
        UserInformation.getInstance().setmUser(null);
        callback.onSuccess(0, new Bundle());
    }

    public void sdkGamePay(Activity activity, String payData, SDKCallback callback) {
        this.payData = payData;
        handed("sdkGamePay " + payData);
        if (paid) {
            callback.onSuccess(0, new Bundle());
        } else {
            callback.onFailure(1, "unpaid");
        }
    }

    public void sdkReportRoleInfo(Activity activity, Bundle roleInfo) {
        this.roleInfo = roleInfo;
        handed("sdkReportRoleInfo " + roleInfo);
    }

    public void onCreate(Activity activity) {
        handed("onCreate");
    }

    public void onStart(Activity activity) {
        handed("onStart");
    }

    public void onRestart(Activity activity) {
        handed("onRestart");
    }

    public void onResume(Activity activity) {
        handed("onResume");
    }

    public void onPause(Activity activity) {
        handed("onPause");
    }

    public void onStop(Activity activity) {
        handed("onStop");
    }

    public void onDestroy(Activity activity) {
        handed("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        handed("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        handed("onActivityResult " + requestCode + " " + resultCode);
    }
}
