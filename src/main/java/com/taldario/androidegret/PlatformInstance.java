/*
 * Connects the game shell's Platform hooks to the GameUSDK singleton. beforeInit registers a
 * switch-account listener and starts SDK init; init success posts message 0 to beforeInitHandler,
 * which calls sdkLogin. A successful SDK login stores the token and posts to loginTokenHandler,
 * which either finishes an account switch or answers beforeInitCallback; login() later turns the
 * stored token into JSON for the game. Lifecycle hooks are forwarded to the SDK, and role events
 * become reportData calls with numeric data types. userToken, level and isSwitch are instance
 * state shared by the SDK listeners, the handlers and the delayed relogin.
 */
package com.taldario.androidegret;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.game.usdk.GameUSDK;
import com.game.usdk.GameUSDKCheckList;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInstance extends Platform {

    private static String TAG = "Platform:Wan37";
    /**
     * Static, so it outlives a single instance within the process; beforeInit compares it with the
     * new activity to detect that a second activity has started in the same process.
     */
    private static FragmentActivity mActivity = null;

    public static int zocId = 236;
    public static boolean isDebug = false;
    public static String loadUrl = "https://client.game.example/runtime/game.json";

    /**
     * The SDK answers asynchronously, so the game's callbacks are kept here until a listener,
     * handler or delayed task needs them.
     */
    protected SDKCallback beforeInitCallback;
    protected SDKCallback loginCallback;
    protected SDKCallback payCallback;
    protected SDKCallback logoutCallback;
    protected SDKCallback doLogoutCallback;

    /**
     * Role level recorded by onLogin; onUpdate reports only when the incoming level differs from
     * it, and resetData sets it back to 0.
     */
    private int level = 0;
    /**
     * A null value means there is no SDK session: login() then starts an SDK login instead of
     * answering from this token.
     */
    private String userToken = null;
    /**
     * Set by the switch-account listener just before it schedules a relogin, so that the next
     * successful login goes to callSwitchUser instead of beforeInitCallback.
     */
    private boolean isSwitch = false;

    /**
     * A Handler built with no looper argument uses the looper of the thread that creates this
     * instance. SDK init results are posted here: 0 starts the SDK login, and any other code is
     * only logged.
     */
    private Handler beforeInitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "before login handleMessage:" + msg.what);
            if (msg.what == 0) {
                sdkLogin();
            }
        }
    };

    private Handler loginTokenHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "loginTokenHandler handleMessage:" + msg.what);
            // Any nonzero value is a failure, because loginFail maps code 0 to -2; the failure
            // branch only shows a long toast and answers no callback.
            if (msg.what != 0) {

                Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
            } else {
                // callSwitchUser runs before the flag is cleared, so the flag applies to exactly
                // one successful login after a switch.
                if (isSwitch) {
                    callSwitchUser();
                    isSwitch = false;
                } else if (beforeInitCallback != null) {
                    beforeInitCallback.callback(msg.what, null);
                }
            }

        }

    };

    Timer timer;
    TimerTask task;

    /**
     * Cancelling the previous timer leaves at most one relogin pending. The daemon Timer runs
     * sdkLogin on its own background thread 2500 ms later, not on the main thread.
     */
    private void delayLoginSdk() {
        if (timer != null)
            timer.cancel();
        task = new TimerTask() {
            public void run() {
                sdkLogin();
            }
        };
        timer = new Timer(true);
        timer.schedule(task, 2500);
    }

    @Override
    public void doLogout(FragmentActivity activity, SDKCallback sdkCallback) {
        Log.i(TAG, "doLogout");
        this.doLogoutCallback = sdkCallback;
    }

    @Override
    public void beforeInit(final FragmentActivity activity, SDKCallback sdkCallback) {
        Log.i(TAG, "beforeInit");
        this.activity = activity;
        this.beforeInitCallback = sdkCallback;

        // Turns on the SDK's debug checks and debug-level logging on every run, whatever the build
        // type.
        GameUSDKCheckList.isDebug = true;
        LoggerU.setDebugLevel(Log.DEBUG);

        //切换账号监听
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                Log.i(TAG, "setSwitchAccountListener logout");
                resetData();
                callGameLogout();
                isSwitch = true;
                delayLoginSdk();
            }

            @Override
            public void logoutFail(int i, String s) {
                resetData();
                callGameLogout();
                callSwitchUser();
                ToastUtil.toast(activity, "登出失败");
                Log.i(TAG, s);
            }
        });

        GameUSDK.getInstance().init(this.activity, new GameUInitListener() {
            @Override
            public void initSuccess() {
                beforeInitHandler.sendEmptyMessage(0);
            }

            @Override
            public void initFail(int i, String s) {
                Log.e(TAG, "init fail:" + i + "," + s);
                ToastUtil.toast(activity, s);
                // Failure code 0 becomes -2, so the handler cannot mistake a failed init for
                // success and start a login.
                beforeInitHandler.sendEmptyMessage(i == 0 ? -2 : i);
            }
        });

        // An earlier activity that differs from this one makes the code show a dialog whose button
        // finishes the activity and ends the process. The new activity is recorded either way.
        if (mActivity != null && !mActivity.equals(activity)) {
            Log.d(TAG, "mActivity not the same");
            showError(activity, "需要重新启动游戏", null, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    activity.finish();
                    System.exit(0);
                }
            });
        }
        mActivity = activity;
    }

    @Override
    public void onCreate(FragmentActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        GameUSDK.getInstance().onCreate(savedInstanceState);
        Log.i(TAG, "android onCreate");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        GameUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRestart(FragmentActivity activity) {
        super.onRestart(activity);
        Log.i(TAG, "onRestart");
        GameUSDK.getInstance().onRestart();
    }

    @Override
    public void init(FragmentActivity activity, SDKCallback sdkCallback) {
        // The SDK was already initialised in beforeInit, so init only finishes the shell's init
        // and reports success with code 0 straight away.
        finishInit(0, null);
        sdkCallback.callback(0,"");
    }

    private void reStartGame() {
        Log.i(TAG, "reStartGame!!!");
        // The posted task runs on the looper of the thread that calls logout. It clears the token
        // and level again and calls logoutCallback with 2 only if sdkLogout has not already
        // answered and nulled it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetData();
                if (logoutCallback != null) {
                    logoutCallback.callback(2,null);
                }
            }
        }, 3000);
    }

    private void resetData() {
        this.userToken = null;
        this.level = 0;
    }

    /**
     * When logout succeeds, it either answers the pending logoutCallback with 2 and nulls it, or
     * calls callGameLogout if the logout did not come from the game. It then schedules a relogin.
     * When logout fails, it answers and nulls the callback but schedules no relogin.
     */
    private void sdkLogout() {
        //注销接口示例
        GameUSDK.getInstance().logout(activity, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                Log.i(TAG, "sdkLogout success");
                resetData();
                if (logoutCallback != null) {
                    logoutCallback.callback(2,null);
                    logoutCallback = null;
                } else {
                    callGameLogout();
                }
                delayLoginSdk();
            }

            @Override
            public void logoutFail(int i, String s) {
                resetData();
                if (logoutCallback != null) {
                    logoutCallback.callback(2,null);
                    logoutCallback = null;
                }
                ToastUtil.toast(activity, "登出失败");
            }
        });
    }

    private void sdkExit(final SDKCallback callback) {
        // Only exitSuccess is handled, and it answers with code 2, which beforeExit treats as the
        // signal to end the process.
        GameUSDK.getInstance().exit(activity, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                callback.callback(2,"");
            }
        });
    }

    /**
     * The token is stored before the message is posted, so a login() call made after the handler
     * runs finds it. Failure code 0 becomes -2, as it does for init.
     */
    public void sdkLogin() {
        //登录接口
        GameUSDK.getInstance().login(activity, new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser gameUser) {
                userToken = gameUser.getToken();
                Message msg = new Message();
                msg.obj = userToken;
                msg.what = 0;
                loginTokenHandler.sendMessage(msg);
            }

            @Override
            public void loginFail(int i, String s) {
                userToken = null;
                loginTokenHandler.sendEmptyMessage(i == 0 ? -2 : i);
                Log.i(TAG, s);
            }
        });

    }

    /**
     * Returns the key's string if the key is present, otherwise defValue; both paths give null
     * when defValue is null. For example, if orderInfo has "sid" 5 but no "serverName", pay uses
     * "5" as the server name.
     */
    public String getStringForJson(JSONObject jsonObject, String key, String defValue) throws JSONException {
        if (jsonObject.has(key)) {
            return jsonObject.getString(key);
        } else if (defValue != null) {
            return defValue;
        } else {
            return null;
        }
    }

    @Override
    public void login(final FragmentActivity activity, final SDKCallback sdkCallback) {
        Log.i(TAG, "start login wan37");
        loginCallback = sdkCallback;
        // When a token is cached, sdkCallback receives {"code":0,"token":{"pst":<token>}}
        // synchronously and keep-screen-on is switched on. Otherwise sdkLogin is started, and its
        // result reaches the game through loginTokenHandler and beforeInitCallback; sdkCallback is
        // not called on that path.
        JSONObject json = new JSONObject();
        JSONObject tokendata = new JSONObject();
        if (userToken != null) {
            Log.i(TAG, "login result: token received");
            try {
                json.put("code", 0);
                tokendata.put("pst", userToken);
                json.put("token", tokendata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "userLoginRet here");
            sdkCallback.callback(0, json.toString());
            setScreenOn(true);
        } else {
            sdkLogin();
        }
    }

    @Override
    public void pay(FragmentActivity activity, PayInfo payInfo, SDKCallback sdkCallback) {
        Log.i(TAG, payInfo.cost + "," + payInfo.itemName + "," + payInfo.id);
        Log.i(TAG, "orderInfo:" + payInfo.orderInfo.toString());
        payCallback = sdkCallback;

        String payType = "";
        if (payInfo.orderInfo != null && payInfo.orderInfo.has("payType")) {
            try {
                payType = payInfo.orderInfo.getString("payType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The order is filled from orderInfo. The ratio uses integer division, so game_coin 600
        // with money 60 gives 10, and 650 with 60 also gives 10. serverName falls back to sid and
        // name falls back to actor_id. A missing required key throws JSONException, which is
        // printed and caught, and the order goes to the SDK with only the fields set before the
        // throw.
        GameUOrder order = new GameUOrder();
        JSONObject payobject = payInfo.orderInfo;
        try {
            order.setRealPayMoney(payobject.getInt("money"));
            order.setRadio(payobject.getInt("game_coin")/payobject.getInt("money"));
            order.setServerId(payobject.getInt("sid"));
            order.setServerName(getStringForJson(payobject, "serverName", payobject.getString("sid")));
            order.setRoleId(payobject.getString("actor_id"));
            order.setRoleName(getStringForJson(payobject, "name", payobject.getString("actor_id")));
            order.setOrderTime(payobject.getString("time"));
            order.setSign(payobject.getString("sign"));

            order.setCpOrderId(payobject.getString("order_no"));
            order.setProductId(payobject.getString("product_id"));
            order.setProductName(payobject.getString("subject"));
            order.setExt(payobject.getString("ext"));
            Log.i(TAG, "cporderId:" + payInfo.id + ",setProductId:" +
                    payInfo.itemId + ",setProductName:" + payInfo.itemName +
                    "，setRealPayMoney:" + payobject.getInt("money") + ",setRadio:" +
                    payobject.getInt("game_coin")/payobject.getInt("money") + ",setServerId:" + payobject.getString("sid") +
                    ",setRoleId:" + payobject.getString("actor_id") + ",setRoleName:" + payobject.getString("name") +
                    ",setOrderTime:" + payobject.getString("time") + "，setSign:" + payobject.getString("sign"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GameUSDK.getInstance().pay(this.activity, order, new GameUPayListener() {


            @Override
            public void paySuccess() {
                // Success answers 0 with empty data. Failure code 0 is mapped to -1, so a failure
                // never reads as success; other codes are passed through after a toast with the
                // SDK message.
                payCallback.callback(0, "");
            }

            @Override
            public void payFail(final int code, String msg) {
                Log.e(TAG, "pay fail:" + code + "," + msg);
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                payCallback.callback(code == 0 ? -1 : code, "");

            }
        });
    }

    /**
     * The order is: clear local data, ask the SDK to log out, and switch keep-screen-on off. The
     * SDK's answer calls logoutCallback with code 2 once; if it has not answered 3000 ms later,
     * reStartGame calls it then.
     */
    @Override
    public void logout(FragmentActivity activity, SDKCallback sdkCallback) {
        Log.i(TAG, "platform.logout()");
        logoutCallback = sdkCallback;
        resetData();
        sdkLogout();
        setScreenOn(false);
        reStartGame();
    }

    @Override
    public void afterLogin() {
        super.afterLogin();
        Log.d(TAG, "afterLogin");
    }

    @Override
    public void beforeExit(final FragmentActivity activity, final SDKCallback<String> callback) {
        // Code 2 from the SDK exit dialog finishes the activity and ends the process with status
        // 1.
        sdkExit(new SDKCallback<String>() {
            @Override
            public void callback(int code, String data) {
                if (code == 2) {
                    activity.finish();
                    System.exit(1);
                } else {
                    callback(code, data);
                }
            }
        });
    }

    /**
     * Each lifecycle hook below calls the superclass first and then forwards the same event to the
     * GameUSDK singleton.
     */
    @Override
    public void onResume(FragmentActivity activity) {
        super.onResume(activity);
        Log.i(TAG, "onResume");
        GameUSDK.getInstance().onResume();
    }

    @Override
    public void onStart(FragmentActivity activity) {
        super.onStart(activity);
        GameUSDK.getInstance().onStart();
    }

    @Override
    public void onStop(FragmentActivity activity) {
        super.onStop(activity);
        Log.i(TAG, "onStop");
        GameUSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(FragmentActivity activity) {
        super.onDestroy(activity);
        Log.i(TAG, "onDestroy");
        GameUSDK.getInstance().onDestroy();
    }

    @Override
    public void onPause(FragmentActivity activity) {
        super.onPause(activity);
        Log.i(TAG, "onPause");
        GameUSDK.getInstance().onPause();
    }

    @Override
    public void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Registration is reported as data type 1002.
     */
    @Override
    public void onRegister(FragmentActivity activity, UserInfo userInfo) {
        report(activity, userInfo, 1002);
    }

    @Override
    public void onLogin(FragmentActivity activity, UserInfo userInfo) {
        // Level is recorded before reporting; 1003 is sent first and then 1001.
        level = userInfo.level;
        report(activity, userInfo, 1003);
        report(activity, userInfo, 1001);
    }

    @Override
    public void onUpdate(FragmentActivity activity, UserInfo userInfo) {
        // level changes only in onLogin and resetData, so every update after login whose level
        // differs from the login level reports 1004. For example, a login at level 10 followed by
        // two updates at level 11 reports twice.
        if (userInfo.level != level) {
            report(activity, userInfo, 1004);
        }
    }

    @Override
    public void preCreate(FragmentActivity activity, UserInfo userInfo) {

    }

    @Override
    public void preEnter(FragmentActivity activity, UserInfo userInfo) {
        // Entering is reported as data type 1000; preCreate reports nothing.
        report(activity, userInfo, 1000);
    }

    /**
     * Party name is always empty, and vip and createTime are sent as strings. Only level-change
     * events (1004) carry a change time, which is the current epoch milliseconds as a string.
     */
    private void report(FragmentActivity activity, UserInfo userInfo, int eventId) {
        Log.i(TAG, "report:" + userInfo + ", type:" + eventId);
        GameUGameData data = new GameUGameData();
        data.setDataType(eventId);
        data.setZoneId(userInfo.serverId);
        data.setZoneName(userInfo.serverName);
        data.setRoleId(userInfo.userId);
        data.setRoleName(userInfo.name);
        data.setPartyName("");
        data.setVipLevel(userInfo.vip + "");
        data.setBalance(userInfo.balance);
        data.setRoleLevel(userInfo.level);
        data.setRoleCTime(userInfo.createTime + "");
        if (eventId == 1004) {
            data.setRoleLevelMTime("" + System.currentTimeMillis());
        }
        GameUSDK.getInstance().reportData(data);
    }
}
