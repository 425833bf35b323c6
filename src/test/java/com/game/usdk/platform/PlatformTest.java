/*
 * Checks P63PlatformSDK on its own, with a Robolectric activity and no MainActivity. It covers
 * reading pay data, the init precondition, the login token check against GameServer and with no
 * server, an order without pay data, and how HttpTask turns a server reply into a callback. Told
 * stands in for every listener. It keeps only the latest message, as one string, so each assertion
 * compares one value. GameServer is static and shared: the login test stops it, and a later start
 * rebuilds it.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.model.GameUser;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URLEncoder;
import java.util.Base64;

import example.GameServer;

import static com.taldario.androidegret.StartCommand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules and error paths of the SDK layer that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets a fresh activity and
     * a fresh P63PlatformSDK bound to it.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final P63PlatformSDK platform = new P63PlatformSDK(activity);

    /** Records what a listener is told, as "name code msg". */
    private static class Told implements GameUInitListener, GameULoginListener, GameUPayListener, GameSDKCallback {
        /**
         * Only the latest callback survives because each method overwrites this field. Tests reset
         * it to null before a second call, so that await waits for the new answer and not the old
         * one.
         */
        String result;

        public void initSuccess() {
            result = "initSuccess";
        }

        public void initFail(int code, String msg) {
            result = "initFail " + code + " " + msg;
        }

        public void loginSuccess(GameUser gameUser) {
            result = "loginSuccess " + gameUser.getUid();
        }

        public void loginFail(int code, String msg) {
            result = "loginFail " + code + " " + msg;
        }

        public void paySuccess() {
            result = "paySuccess";
        }

        public void payFail(int code, String msg) {
            result = "payFail " + code + " " + msg;
        }

        public void onSuccess(String data, String code) {
            result = "onSuccess " + code + " " + data;
        }

        public void onError(int errorCode, String msg) {
            result = "onError " + errorCode + " " + msg;
        }

        public void onNetError(String errorMsg) {
            result = "onNetError " + errorMsg;
        }
    }

    @Test
    public void parsePayDataReadsUrlEncodedBase64Json() throws Exception {
        // The encoding runs JSON, then UTF-8 bytes, then Base64, then URL-encoding. parsePayData
        // has to undo these steps in reverse order to reach the order's fields.
        String json = "{\"cpOrderId\":\"CP1\",\"realPayMoney\":6,\"serverId\":3}";
        GameUOrder order = platform.parsePayData(URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes("utf-8")), "utf-8"));
        assertEquals("CP1", order.getCpOrderId());
        assertEquals(6, order.getRealPayMoney());
        assertEquals(3, order.getServerId());
        // Input that holds no order, here an empty string, still returns a GameUOrder with a null
        // cpOrderId rather than throwing, so callers must check the fields.
        assertNull(platform.parsePayData("").getCpOrderId());
        assertNull(platform.parsePayData("bm90IGpzb24%3D").getCpOrderId());
    }

    @Test
    public void initNeedsTheSwitchAccountListener() {
        // GameUSDK is a singleton, so clearing its listener here is what init sees. Without it,
        // init answers initFail with code -1 and this exact text, and never reports success.
        GameUSDK.getInstance().setSwitchAccountListener(null);
        Told told = new Told();
        platform.init(activity, told);
        assertEquals("initFail -1 请在init接口前设置切换帐号回调，详见文档", told.result);
    }

    @Test
    public void loginCheckFailsOnARefusedTokenOrNoServer() throws Exception {
        // start returns at once if the server is already running, so each test can call it without
        // checking.
        GameServer.start();
        final Told told = new Told();
        GameUPlatformUser user = new GameUPlatformUser(activity);
        // "forged" has no dot, so the server's split yields one part and it replies code 1 "token
        // invalid". The SDK reports this as loginFail with code -1 and the server's msg.
        user.setPtoken("forged");
        platform.loginVerifyToken(activity, user, told);
        // The answer arrives from an HTTP request, so the test keeps idling the main looper until
        // a result appears, for up to 5 seconds.
        await(() -> told.result != null);
        assertEquals("loginFail -1 token invalid", told.result);

        // With the server stopped nothing listens on the port. The whole login path then fails
        // with code -1 and the connection exception's text in place of a server msg.
        GameServer.stop();
        told.result = null;
        platform.login(activity, told);
        await(() -> told.result != null);
        assertTrue(told.result, told.result.startsWith("loginFail -1 java.net.ConnectException"));
    }

    @Test
    public void orderWithoutPaydataIsShown() {
        Told told = new Told();
        // The order carries no pay data. payPlatform fails at once and synchronously, with no
        // await: it shows a toast and reports payFail -1 with the same text.
        platform.payPlatform(activity, new GameUOrder(), "M1", "{\"order_id\":\"M1\"}", told);
        assertEquals("支付参数 [payData] 异常", ShadowToast.getTextOfLatestToast());
        assertEquals("payFail -1 支付参数 [payData] 异常", told.result);
    }

    @Test
    public void httpTaskReadsTheEnvelope() {
        Told told = new Told();
        StringBuilder results = new StringBuilder();
        // There are four cases. Code 0 gives onSuccess with the data object and the code as a
        // string. A non-zero code gives onError with msg. A reply that is not JSON gives
        // onNetError "no JSON: " plus the reply. A null reply gives onNetError with the error text
        // passed beside it, here "refused".
        for (String reply : new String[]{"{\"code\":0,\"data\":{\"a\":1}}", "{\"code\":5,\"msg\":\"no\"}", "<html>", null}) {
            // deliver is called by reflection with the arguments url, reply, error text and
            // callback, so each case is checked without a network round trip.
            ReflectionHelpers.callStaticMethod(HttpTask.class, "deliver", ClassParameter.from(String.class, "url"),
                    ClassParameter.from(String.class, reply), ClassParameter.from(String.class, "refused"),
                    ClassParameter.from(GameSDKCallback.class, told));
            // told.result is overwritten by each deliver, so it is read after every call to keep
            // all four outcomes in order.
            results.append(told.result).append(';');
        }
        assertEquals("onSuccess 0 {\"a\":1};onError 5 no;onNetError no JSON: <html>;onNetError refused;", results.toString());
    }
}
