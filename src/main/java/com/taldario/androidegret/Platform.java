/*
 * The abstract base for a platform adapter. Subclasses implement the SDK steps (setup, init,
 * login, logout, pay, exit and the role events) and answer through SDKCallback. This base supplies
 * callGame plus helpers that push events such as finishInit, switchUser and a platform-side logout
 * to the game. The lifecycle hooks and afterLogin are empty by default, so a subclass overrides
 * only the ones it needs.
 */
package com.taldario.androidegret;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The app's side of the platform: MainActivity hands it the engine and turns the game's calls into
 * these methods; the answers and the platform's own events go back to the game through the engine.
 */
public abstract class Platform {

    /**
     * Never set in this class, so a subclass must assign it before setScreenOn is used.
     */
    protected FragmentActivity activity;
    /**
     * Must be set through setNativeAndroid before any callGame.
     */
    protected EgretNativeAndroid nativeAndroid;

    public void setNativeAndroid(EgretNativeAndroid nativeAndroid) {
        this.nativeAndroid = nativeAndroid;
    }

    /**
     * Sends {"code":code,"data":data} to the game under name.
     */
    public void callGame(String name, int code, Object data) {
        JSONObject message = new JSONObject();
        message.put("code", code);
        message.put("data", data);
        // WriteMapNullValue keeps null values in the output, so callSwitchUser sends "data":null
        // instead of leaving data out.
        nativeAndroid.callExternalInterface(name, JSON.toJSONString(message, SerializerFeature.WriteMapNullValue));
    }

    public void finishInit(int code, Object data) {
        // Sent under its own name, apart from the answer to the game's init call.
        callGame("finishInit", code, data);
    }

    public void callSwitchUser() {
        callGame("switchUser", 0, null);
    }

    public void callGameLogout() {
        // Reuses the same "logout" name that answers the game's own logout call, with code 2 and
        // no data, so the game can tell the two apart only by the code.
        callGame("logout", 2, null);
    }

    public void setScreenOn(boolean on) {
        // Keeps the screen on while this window is showing; clearing the flag lets the normal
        // screen timeout apply again.
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * An error-style dialog whose confirm button runs the given listener.
     */
    public void showError(Context context, String title, String content, SweetAlertDialog.OnSweetClickListener listener) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmClickListener(listener)
                .show();
    }

    /**
     * Called once from MainActivity.onCreate before the game view exists, and any answer it gives
     * lets the engine start.
     */
    public abstract void beforeInit(FragmentActivity activity, SDKCallback sdkCallback);

    public abstract void init(FragmentActivity activity, SDKCallback sdkCallback);

    public abstract void login(FragmentActivity activity, SDKCallback sdkCallback);

    public abstract void logout(FragmentActivity activity, SDKCallback sdkCallback);

    public abstract void doLogout(FragmentActivity activity, SDKCallback sdkCallback);

    /**
     * payInfo.orderInfo is never null here, because MainActivity stops the call when it is
     * missing.
     */
    public abstract void pay(FragmentActivity activity, PayInfo payInfo, SDKCallback sdkCallback);

    public abstract void beforeExit(FragmentActivity activity, SDKCallback<String> callback);

    public abstract void preCreate(FragmentActivity activity, UserInfo userInfo);

    public abstract void preEnter(FragmentActivity activity, UserInfo userInfo);

    public abstract void onRegister(FragmentActivity activity, UserInfo userInfo);

    public abstract void onLogin(FragmentActivity activity, UserInfo userInfo);

    public abstract void onUpdate(FragmentActivity activity, UserInfo userInfo);

    /**
     * Called with no answer callback, so an override cannot report back except through callGame.
     */
    public void afterLogin() {
    }

    // The activity's lifecycle, forwarded by MainActivity.
    public void onCreate(FragmentActivity activity, Bundle savedInstanceState) {
    }

    public void onStart(FragmentActivity activity) {
    }

    public void onRestart(FragmentActivity activity) {
    }

    public void onResume(FragmentActivity activity) {
    }

    public void onPause(FragmentActivity activity) {
    }

    public void onStop(FragmentActivity activity) {
    }

    public void onDestroy(FragmentActivity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
