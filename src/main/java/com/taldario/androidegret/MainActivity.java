/*
 * The entry activity. It creates the Egret runtime and a PlatformInstance, registers one
 * game-callable handler for each name in GAME_CALLS, and routes each call to the matching platform
 * method. Each answer goes back through an SDKCallback that calls platform.callGame under the same
 * name, so the game hears back on the interface it called. The game view appears only after
 * beforeInit answers, and each activity lifecycle callback is passed to the platform after the
 * superclass call.
 */
package com.taldario.androidegret;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: hosts the Egret game, joins it to PlatformInstance and forwards the lifecycle.
 */
public class MainActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";
    /**
     * Each name here gets a handler in onCreate, so a name absent from this list never reaches
     * onGameCall. A listed name that onGameCall does not match by name falls through to the
     * UserInfo branch and ends up at onUpdate.
     */
    static final String[] GAME_CALLS = {"init", "login", "logout", "doLogout", "afterLogin", "pay",
            "preCreate", "preEnter", "onRegister", "onLogin", "onUpdate"};

    private EgretNativeAndroid nativeAndroid;
    /**
     * Given the engine before any game call can arrive, so its callGame can always reach the game.
     */
    private PlatformInstance platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        platform = new PlatformInstance();
        platform.setNativeAndroid(nativeAndroid);
        // name is final, so each anonymous handler captures its own name.
        for (final String name : GAME_CALLS) {
            nativeAndroid.setExternalInterface(name, new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    try {
                        onGameCall(name, message);
                    } catch (JSONException e) {
                        Log.e(TAG, name + ": " + e);
                    }
                }
            });
        }
        // The platform sees the saved state before beforeInit starts any SDK setup.
        platform.onCreate(this, savedInstanceState);
        platform.beforeInit(this, new SDKCallback() {
            @Override
            public void callback(int code, Object data) {
                // The engine loads PlatformInstance.loadUrl, and its view becomes the content only
                // if initialize succeeds, whatever code beforeInit reported.
                if (nativeAndroid.initialize(PlatformInstance.loadUrl)) {
                    setContentView(nativeAndroid.getRootFrameLayout());
                }
            }
        });
    }

    private void onGameCall(final String name, String message) throws JSONException {
        // One answer object per call; it forwards the result to the game under the same name the
        // game used to call.
        SDKCallback answer = new SDKCallback() {
            @Override
            public void callback(int code, Object data) {
                platform.callGame(name, code, data);
            }
        };
        if (name.equals("init")) {
            platform.init(this, answer);
        } else if (name.equals("login")) {
            platform.login(this, answer);
        } else if (name.equals("logout")) {
            platform.logout(this, answer);
        } else if (name.equals("doLogout")) {
            platform.doLogout(this, answer);
        } else if (name.equals("afterLogin")) {
            // afterLogin gets no answer callback.
            platform.afterLogin();
        } else if (name.equals("pay")) {
            // A missing id, itemId or itemName becomes an empty string and a missing cost becomes
            // 0 through the opt getters. orderInfo is required, since getJSONObject throws when it
            // is absent or not an object.
            JSONObject json = new JSONObject(message);
            PayInfo payInfo = new PayInfo();
            payInfo.id = json.optString("id");
            payInfo.itemId = json.optString("itemId");
            payInfo.itemName = json.optString("itemName");
            payInfo.cost = json.optInt("cost");
            payInfo.orderInfo = json.getJSONObject("orderInfo");
            platform.pay(this, payInfo, answer);
        } else {
            // Every other name carries a role record, which fastjson parses into UserInfo.
            UserInfo userInfo = JSON.parseObject(message, UserInfo.class);
            if (name.equals("preCreate")) {
                platform.preCreate(this, userInfo);
            } else if (name.equals("preEnter")) {
                platform.preEnter(this, userInfo);
            } else if (name.equals("onRegister")) {
                platform.onRegister(this, userInfo);
            } else if (name.equals("onLogin")) {
                platform.onLogin(this, userInfo);
            } else {
                // Any remaining name, which by the list means onUpdate, lands here.
                platform.onUpdate(this, userInfo);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so pressing back does not close the activity here; beforeExit's
        // result goes to the game under the name "beforeExit".
        platform.beforeExit(this, new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                platform.callGame("beforeExit", code, data);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook runs the superclass method first and then the platform's.
        platform.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platform.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent and configuration hooks pass no activity to the platform.
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platform.onConfigurationChanged(newConfig);
    }
}
