/*
 * Abstract base for channel adapters that implements the user and pay plugin interfaces. The
 * public init, login and pay methods store the context and hand off to the abstract initPlatform,
 * loginPlatform and payPlatform. Subclasses come back through loginVerifyToken, which posts the
 * channel token to the login server; loginSuccess then builds the GameUser that pay later checks.
 * Pay first creates a server order and calls payPlatform only with that response's order id and
 * pdata. Lifecycle hooks are empty defaults, so subclasses override only the ones they need.
 */
package com.game.usdk.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.interfaces.IGamePayPluginApi;
import com.game.usdk.interfaces.IGameUserPluginApi;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUDeviceInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUReqOfOrder;
import com.game.usdk.model.GameUReqOfVerifyToken;
import com.game.usdk.model.GameURespOfVerify;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public abstract class Platform implements IGameUserPluginApi, IGamePayPluginApi {

    /**
     * Set by the constructor and replaced on each init, login and pay; reportData and subclass
     * lifecycle forwarding read it.
     */
    protected Context platformContext;
    /**
     * Copied from GameUSDK only in init; subclasses use it to report channel-side account
     * switches.
     */
    protected GameUSwitchAccountListener switchAccountListener;

    // 登录验证结果中附带的pdata字段信息
    protected String verifyTokenExtdata;
    // 充值时需要传递的第三方特有参数信息
    protected String payExtData = "";

    public Platform(Context context) {
        platformContext = context;
    }

    /**
     * Returns true whatever method name is given.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void init(final Context context, final GameUInitListener listener) {
        LoggerU.i("[Platform] => init");
        platformContext = context;

        // The switch-account listener must be set on GameUSDK before init; if it is missing, init
        // fails with -1 and initPlatform is never called, so the channel SDK is not set up.
        switchAccountListener = GameUSDK.getInstance().getSwitchAccountListener();
        if (switchAccountListener == null) {
            Log.e("GameUSDK", "[init] failed,请在init接口前设置切换账号回调，参考： GameUSDK.getInstance().setSwitchAccountListener()");
            listener.initFail(-1, "请在init接口前设置切换帐号回调，详见文档");
        } else {
            initPlatform(context, listener);
        }
    }

    /**
     * 子类[第三方平台]需要实现的抽象方法，由init接口内部调用，注意要在init接口前设置切换账号回调
     *
     * @param context  上下文
     * @param listener 用于接收游戏方的初始化结果回调
     */
    protected abstract void initPlatform(Context context, GameUInitListener listener);

    @Override
    public void login(Context context, GameULoginListener listener) {
        LoggerU.i("[Platform] => login");
        platformContext = context;
        loginPlatform(context, listener);
    }

    /**
     * 子类[第三方平台]需要实现的抽象方法，由登录接口内部调用，主要目的是通过第三方平台的SDK获取token字段，
     * 以及其它可能的参数，通过调用loginVerifyToken()后传递给SDK内部进行登录验证
     */
    protected abstract void loginPlatform(final Context context, final GameULoginListener listener);

    /**
     * 验证登录
     * 通过第三方SDK中获取到的登录验证信息，调用接口进行验证
     *
     * @param context        上下文
     * @param platformUser   第三方登录验证以后传来的登录信息
     * @param loginCallback  登录回调，通过该接口将登录流程和结果回调到游戏方
     */
    protected void loginVerifyToken(final Context context, final GameUPlatformUser platformUser, final GameULoginListener loginCallback) {
        LoggerU.i("[Platform] => loginVerifyToken");
        if (platformUser == null) {
            loginCallback.loginFail(-1, "第三方用户信息不能为空");
            return;
        }
        // The request model is serialized with fastjson and read back as a HashMap<String,
        // String>, so each field becomes one form parameter; fastjson leaves null fields out by
        // default, so they are not sent.
        final HttpTask task = new HttpTask(context);
        final GameUReqOfVerifyToken reqOfVerifyToken = new GameUReqOfVerifyToken(context);
        reqOfVerifyToken.puid = platformUser.getPuid();
        reqOfVerifyToken.pdata = platformUser.getPdata();
        reqOfVerifyToken.ptoken = platformUser.getPtoken();
        //将model转换成map
        String params_json = JSON.toJSONString(reqOfVerifyToken);
        HashMap<String, String> params_map = JSONObject.parseObject(params_json, new TypeReference<HashMap<String, String>>() {
        });

        task.post("https://login-api.example/index.php?c=sdk-login&a=act_login", params_map, new GameSDKCallback() {

            @Override
            public void onSuccess(String value, String code) {
                // The response code is not checked here; the body is parsed in loginSuccess, and
                // onError's code is replaced by -1.
                loginSuccess(value, loginCallback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                loginCallback.loginFail(-1, msg);
            }

            @Override
            public void onNetError(String errorMsg) {
                loginCallback.loginFail(-1, errorMsg);
            }
        });
    }

    /**
     * 登录验证成功回调
     */
    protected void loginSuccess(final String respData, final GameULoginListener loginCallback) {
        LoggerU.i("loginSuccess,data:" + respData);

        // An empty response body leaves verifyResp null, which leads to the first failure branch
        // below.
        GameURespOfVerify verifyResp = null;
        if (!TextUtils.isEmpty(respData)) {
            verifyResp = JSON.parseObject(respData, GameURespOfVerify.class);
        }

        if (verifyResp == null) {
            loginCallback.loginFail(-1, "数据异常，GameURespOfVerify 为空");
            LoggerU.e("GameURespOfVerify为空， 解析JSON错误");
        } else if (verifyResp.getUserinfo() == null) {
            loginCallback.loginFail(-1, "数据异常，Userinfo 为空");
            LoggerU.e("verifyResp.getUserinfo() is NULL !");
        } else {
            /*登录成功回调*/
            GameUser user = new GameUser();
            // The uid and token come from the server response, not from the channel login, and the
            // token is the response's app_pst value.
            user.setUid(verifyResp.getUserinfo().uid);
            user.setToken(verifyResp.getApp_pst());
            user.setPuid(verifyResp.getUserinfo().puid);
            user.setUname(verifyResp.getUserinfo().login_account);

            // Kept so subclasses can read the pdata returned with the verification result.
            verifyTokenExtdata = verifyResp.getPdata();    //记录信息
            // Storing the user globally is what lets pay pass its uid check.
            GameUSDK.getInstance().setGameUser(user);

            loginCallback.loginSuccess(user);
        }
    }

    @Override
    public void logout(final Context context, final GameULogoutListener listener) {
        LoggerU.i("[Platform] => logout");
        // Resets the report GUID and replaces the user with an empty GameUser, so pay refuses to
        // run until the next login; the listener is not called here, so subclasses report the
        // result.
        DataReportManager.getInstance().GUID = "";
        GameUSDK.getInstance().setGameUser(new GameUser());
    }

    @Override
    public void pay(final Context context, final GameUOrder order, final GameUPayListener listener) {
        LoggerU.i("[Platform] => pay");
        platformContext = context;
        // Without a logged-in uid, only a toast is shown and the pay listener is not called.
        if (TextUtils.isEmpty(GameUSDK.getInstance().getGameUser().getUid())) {
            ToastUtil.toast(context, "请先登录!");
            return;
        }

        final HttpTask task = new HttpTask(context);
        final GameUReqOfOrder reqOfOrder = new GameUReqOfOrder();
        reqOfOrder.uid = GameUSDK.getInstance().getGameUser().getUid();
        reqOfOrder.appid = GameUSDK.getInstance().getPlatformId();
        reqOfOrder.game_id = GameUSDK.getInstance().getAppId();
        reqOfOrder.order_no = order.getCpOrderId();
        reqOfOrder.money = order.getRealPayMoney();
        // Coins are the ratio times the money, truncated by the int cast: a ratio of 10 and money
        // of 6 give 60, and a ratio of 0.5 with money of 3 give 1.5, stored as 1.
        reqOfOrder.game_coin = (int) (order.getRadio() * reqOfOrder.money);
        reqOfOrder.product_id = order.getProductId();
        reqOfOrder.subject = order.getProductName();
        reqOfOrder.actor_id = order.getRoleId();
        reqOfOrder.actor_name = order.getRoleName();
        reqOfOrder.sid = order.getServerId() + "";
        reqOfOrder.sname = order.getServerName();
        reqOfOrder.ext = order.getExt();
        // Empty unless a subclass sets payExtData before pay.
        reqOfOrder.pdata = payExtData;
        reqOfOrder.time = order.getOrderTime();
        reqOfOrder.sign = order.getSign();
        reqOfOrder.referer = DataReportManager.getInstance().getGameChannel().referer;
        reqOfOrder.device_info = new GameUDeviceInfo(context).getDeviceInfo();
        //将model转换成map
        String params_json = JSON.toJSONString(reqOfOrder);
        LoggerU.i("pay params_json:" + params_json);
        // Converted to a string map the same way as in loginVerifyToken.
        HashMap<String, String> params_map = JSONObject.parseObject(params_json, new TypeReference<HashMap<String, String>>() {
        });

        task.post("https://pay-api.example/index.php?c=order_android_sdk&a=create_order", params_map, new GameSDKCallback() {

            @Override
            public void onSuccess(String data, String code) {
                LoggerU.i("orderTask, onSuccess,data:" + data);
                // payPlatform gets the server order id as moid and the "pdata" text as its data
                // argument, which subclasses may parse further.
                JSONObject dataObj = JSONObject.parseObject(data);
                String moid = dataObj.getString("order_id");
                String paydata = dataObj.getString("pdata");
                payPlatform(context, order, moid, paydata, listener);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LoggerU.e("pay onError, code:" + errorCode + ",msg:" + msg);
                // The server error code is replaced by -1.
                listener.payFail(-1, msg);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("pay onNetError, msg:" + errorMsg);
                listener.payFail(-1, errorMsg);
            }
        });
    }

    /**
     * 子类[第三方平台]需要实现的抽象方法，由pay()接口在下单成功后内部调用
     */
    protected abstract void payPlatform(Context context, GameUOrder order, final String moid, final String data,
                                        final GameUPayListener listener);

    /**
     * 解析第三方支付信息
     *
     * @param payData 支付信息数据，经URL编码和Base64编码的JSON
     * @return 返回解析后的支付相关数据
     */
    protected GameUOrder parsePayData(String payData) {
        // The input is URL-decoded, then Base64-decoded with NO_WRAP as UTF-8, then parsed and
        // re-serialized by fastjson before mapping onto GameUOrder, so "%3D" padding becomes "="
        // before the Base64 step. Empty input or any exception along the way returns a new, empty
        // GameUOrder instead of throwing.
        LoggerU.i("origin payData:" + payData);
        GameUOrder gameUOrder = new GameUOrder();
        if (!TextUtils.isEmpty(payData)) {
            try {
                String urlDecodePayDataStr = URLDecoder.decode(payData, "utf-8");
                String base64DecodePayDataStr = new String(Base64.decode(urlDecodePayDataStr, Base64.NO_WRAP), "utf-8");
                String jsonPayDataStr = JSON.parse(base64DecodePayDataStr).toString();
                LoggerU.d("jsonPayDataStr:" + jsonPayDataStr);
                gameUOrder = JSON.parseObject(jsonPayDataStr, GameUOrder.class);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gameUOrder;
    }

    @Override
    public void reportData(GameUGameData gameData) {
        LoggerU.i("[Platform] => reportData");
        if (gameData != null) {
            DataReportManager.getInstance().reportGameData(platformContext, gameData);
        }
    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void exit(final Context context, final GameUExitListener listener) {
        LoggerU.i("[Platform] => exit");
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    // Activity生命周期的默认空实现，不强制子类实现所有的生命周期方法，子类可根据需求实现下面的方法即可
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Static no-op that needs no instance.
     */
    public static void onActivityResultStatic(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
