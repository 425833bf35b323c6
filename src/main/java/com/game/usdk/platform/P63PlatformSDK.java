/*
 * Adapts the GamesSDK singleton to the Platform base class for init, login, pay, logout, role
 * reporting, the exit prompt and Activity lifecycle forwarding. Init registers the SDK and a
 * back-to-login callback that reports to the switchAccountListener set by Platform.init. Login
 * reads the SDK token and account, packs them into a GameUPlatformUser and hands them to
 * loginVerifyToken for server verification. Payment starts only after Platform.pay has created an
 * order, and passes the "paydata" string from that order response to the SDK. Every SDK call casts
 * a context, usually the stored platformContext, to Activity, so that context must be an Activity.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.games63.gamessdk.GamesSDK;
import com.games63.gamessdk.SDKCallback;
import com.games63.gamessdk.model.UserInformation;
import com.games63.gamessdk.utils.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class P63PlatformSDK extends Platform {

    public static final String TAG = P63PlatformSDK.class.getSimpleName();

    public P63PlatformSDK(Context context) {
        super(context);
    }

    @Override
    public void initPlatform(final Context context, final GameUInitListener listener) {
        LoggerU.e("[SQPlatformSDK] init");
        Logger.setDebugLevel(4);
        // The SDK gets its onCreate here, before sdkInit, because this class does not override
        // onCreate(Bundle) and the base version is empty; a non-Activity context throws
        // ClassCastException on the cast.
        GamesSDK.getInstance().onCreate((Activity) context);
        GamesSDK.getInstance().sdkInit((Activity) context, new SDKCallback() {
            @Override
            public void onSuccess(int i, Bundle bundle) {
                // The success code and bundle are ignored, and on failure the SDK code is replaced
                // by -1, so the game only sees the message.
                listener.initSuccess();
                Log.i(TAG, "初始化成功");
            }

            @Override
            public void onFailure(int i, String msg) {
                listener.initFail(-1, msg);
                Log.e(TAG, "初始化失败：" + msg);
            }
        });

        // When the SDK reports a return to its login view, this is passed to the game as a
        // switch-account logout, which tells the game to drop its current session; failures from
        // this callback are ignored.
        GamesSDK.getInstance().sdkBackLoginViewListener(new SDKCallback() {
            @Override
            public void onSuccess(int i, Bundle bundle) {
                if (switchAccountListener != null) {
                    switchAccountListener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    @Override
    public void loginPlatform(final Context context, final GameULoginListener listener) {
        GamesSDK.getInstance().sdkLogin((Activity) context, new SDKCallback() {
            @Override
            public void onSuccess(int i, Bundle bundle) {
                // The session token comes from the "app_pst" bundle key; the uid from
                // UserInformation is only logged, and puid is sent as an empty string.
                String token = bundle.getString("app_pst");
                String uid = UserInformation.getInstance().getmUser().getUid();
                LoggerU.i("37SDK登录成功,uid:" + uid);
                GameUPlatformUser platformUser = new GameUPlatformUser(context);
                platformUser.setPuid("");
                platformUser.setPtoken(token);
                platformUser.setPuname(UserInformation.getInstance().getmUser().getLogin_account());
                JSONObject obj = new JSONObject();
                try {
                    // String concatenation turns a missing "clientid" entry into the text "null",
                    // so pdata becomes {"client_id":"null"} rather than omitting the key.
                    obj.put("client_id", "" + bundle.get("clientid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                platformUser.setPdata(obj.toString());
                // From here the base class posts the token to the login server and delivers
                // success or failure to the same listener through loginSuccess.
                loginVerifyToken(context, platformUser, listener);
            }

            @Override
            public void onFailure(int i, String msg) {
                Log.e(TAG, "登录失败：" + msg);
                // As in init, the SDK failure code is replaced by -1.
                listener.loginFail(-1, msg);
            }
        });
    }

    @Override
    public void payPlatform(Context context, GameUOrder order, String moid, String data, GameUPayListener listener) {
        LoggerU.i("sq data:" + data);
        String payData = "";
        try {
            // Invalid JSON or a missing key leaves payData empty. That case is shown by toast and
            // log and reported to the pay listener as a failure.
            JSONObject json = new JSONObject(data);
            payData = json.optString("paydata");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(payData)) {
            String errorInfo = "支付参数 [payData] 异常";
            CommonUtils.showToast(context, errorInfo);
            LoggerU.e(errorInfo);
            listener.payFail(-1, errorInfo);
        } else {
            // Unlike init and login, a pay failure passes the SDK code through unchanged, and the
            // success bundle is ignored.
            GamesSDK.getInstance().sdkGamePay((Activity) context, payData, new SDKCallback() {
                @Override
                public void onSuccess(int i, Bundle bundle) {
                    listener.paySuccess();
                }

                @Override
                public void onFailure(int i, String s) {
                    listener.payFail(i, s);
                }
            });
        }
    }

    @Override
    public void logout(final Context context, final GameULogoutListener listener) {
        // The base logout clears the report GUID and the stored game user before the SDK call, so
        // local state is reset even when the SDK logout fails.
        super.logout(context, listener);
        GamesSDK.getInstance().sdkLogout((Activity) context, new SDKCallback() {
            @Override
            public void onSuccess(int i, Bundle bundle) {
                CommonUtils.showToast(context, "登出成功，再次点击登录将弹出登录界面");
                if (listener != null) {
                    listener.logoutSuccess();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                if (listener != null) {
                    listener.logoutFail(i, s);
                }
            }
        });

    }

    @Override
    public void reportData(GameUGameData gameData) {
        super.reportData(gameData);
        // Numeric role fields are sent as strings via + "", e.g. a role level of 35 becomes "35".
        Bundle pMap = new Bundle();
        pMap.putString("serverId", gameData.getZoneId());
        pMap.putString("serverName", gameData.getZoneName());
        pMap.putString("roleId", gameData.getRoleId());
        pMap.putString("roleName", gameData.getRoleName());
        pMap.putString("roleLevel", gameData.getRoleLevel() + "");
        pMap.putString("balance", gameData.getBalance() + "");
        pMap.putString("vipLevel", gameData.getVipLevel() + "");
        // Only 1001, 1002 and 1003 add a "dataType" entry; the other types log a warning and the
        // bundle is still reported below without that entry.
        switch (gameData.getDataType()) {
            case 1001:
                pMap.putInt("dataType", 1001);
                break;
            case 1002:
                pMap.putInt("dataType", 1002);
                break;
            case 1003:
                pMap.putInt("dataType", 1003);
                break;
            case 1004:
                LoggerU.w("data report type [GAMEDATA_TYPE_ROLE_UPDATE] don't support!");
                break;
            case 1005:
                LoggerU.w("data report type [GAMEDATA_TYPE_EXIT] don't support!");
                break;
            default:
                LoggerU.w("data report type [" + gameData.getDataType() + "] don't support!");
                break;
        }

        // Uses the stored platformContext rather than a parameter, so it relies on init, login or
        // pay having stored an Activity.
        GamesSDK.getInstance().sdkReportRoleInfo((Activity) platformContext, pMap);
    }

    @Override
    public void exit(final Context context, final GameUExitListener listener) {
        super.exit(context, listener);
        // The base exit only logs, so this dialog is the whole exit flow: the negative button
        // reports exitSuccess, while the positive button only dismisses and the listener is never
        // called.
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setTitle("退出游戏");
        normalDialog.setMessage("客官，不多玩一会吗？");
        normalDialog.setNegativeButton("不玩了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exitSuccess();
                    }
                });
        normalDialog.setPositiveButton("继续玩",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        GamesSDK.getInstance().onPause((Activity) platformContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        GamesSDK.getInstance().onResume((Activity) platformContext);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GamesSDK.getInstance().onDestroy((Activity) platformContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GamesSDK.getInstance().onActivityResult((Activity) platformContext, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // The only forwarded lifecycle call that passes no Activity.
        GamesSDK.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onStart() {
        // onStart and onStop call the SDK before super, while the other hooks call it after; the
        // base hooks are empty, so the order has no effect for now.
        GamesSDK.getInstance().onStart((Activity) platformContext);
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GamesSDK.getInstance().onRestart((Activity) platformContext);
    }

    @Override
    public void onStop() {
        GamesSDK.getInstance().onStop((Activity) platformContext);
        super.onStop();
    }
}
