/*
 * Drives MainActivity the way the app starts it, through StartCommand.startApp. The game side is
 * played through the engine field read by reflection: gameCall sends a call, and engine.sent
 * collects each message to the game as "name json". GamesSDK records what it was handed in calls,
 * payData and roleInfo. GameServer records each HTTP form in requests, keyed by action "a". These
 * records and PlatformInstance.mActivity are static or singletons, so reset clears them before
 * each test. Tests then assert on messages, requests, toasts, dialogs and window flags, and use
 * await, settle and passSeconds to let asynchronous answers and timed steps arrive.
 */
package com.taldario.androidegret;

import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUser;
import com.games63.gamessdk.GamesSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import example.GameServer;

import static com.taldario.androidegret.StartCommand.await;
import static com.taldario.androidegret.StartCommand.passSeconds;
import static com.taldario.androidegret.StartCommand.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The jobs, through MainActivity as the app starts it, with the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * A role in the shape of UserInfo, used for every role report call. The level is edited in
     * place to test an update.
     */
    private static final String ROLE = "{\"userId\":\"r1\",\"name\":\"Hero\",\"level\":5,\"vip\":1,\"balance\":10,"
            + "\"serverId\":\"3\",\"serverName\":\"S3\",\"createTime\":1700000000}";
    /**
     * The closing brace is left off on purpose. Each caller appends more orderInfo fields, such as
     * order_no, serverName and name, then "}}" to close both orderInfo and the outer pay message.
     */
    private static final String ORDER = "{\"money\":6,\"game_coin\":65,\"sid\":3,\"actor_id\":\"r1\",\"time\":\"1700000000\","
            + "\"sign\":\"abc\",\"product_id\":\"p6\",\"subject\":\"60 gems\",\"ext\":\"x\"";

    private final GamesSDK sdk = GamesSDK.getInstance();
    private ActivityController<MainActivity> controller;
    private EgretNativeAndroid engine;

    @Before
    public void reset() {
        // A MainActivity left in this static field makes the next start show the restart dialog,
        // as secondActivityAsksForARestart shows. Clearing it lets every test start as the first
        // activity.
        ReflectionHelpers.setStaticField(PlatformInstance.class, "mActivity", null);
        GameServer.requests.clear();
        sdk.calls.clear();
        // These switches make the SDK fail init or login or report a payment. They stay set on the
        // singleton until cleared here.
        sdk.initError = null;
        sdk.loginError = null;
        sdk.payData = null;
        sdk.paid = false;
    }

    /**
     * Returns only once the engine has a URL, that is, once the game has loaded. Loading comes
     * after the login check, so every test starts logged in.
     */
    private void start() throws Exception {
        controller = StartCommand.startApp();
        engine = StartCommand.engine(controller.get());
        await(() -> engine.url != null);
    }

    /** The last message sent to the game under name. */
    private String sent(String name) {
        // Scans all messages and keeps the last one that starts with name and a space. For
        // example, "pay {...}" gives "{...}", while a message such as "payX" would not match
        // "pay". The result is null if the name was never sent.
        String last = null;
        for (String message : engine.sent) {
            last = message.startsWith(name + " ") ? message.substring(name.length() + 1) : last;
        }
        return last;
    }

    /**
     * Picks the recorded server forms whose action field "a" equals action, in the order they were
     * recorded.
     */
    private List<Map<String, String>> requests(String action) {
        List<Map<String, String>> taken = new ArrayList<>();
        for (Map<String, String> request : GameServer.requests) {
            if (action.equals(request.get("a"))) {
                taken.add(request);
            }
        }
        return taken;
    }

    /**
     * The token that the login check stored on GameUSDK's user. Tests compare it with what the
     * game is sent.
     */
    private String token() {
        return GameUSDK.getInstance().getGameUser().getToken();
    }

    @Test
    public void startLoadsTheGameAfterTheLoginCheck() throws Exception {
        start();
        // The game loads only after login, so both the SDK call order and the single act_login
        // request below are fixed by the time start returns.
        assertEquals(PlatformInstance.loadUrl, engine.url);
        // sdkInit runs during onCreate, before onStart, and sdkLogin runs only after onResume.
        assertEquals(Arrays.asList("onCreate", "sdkInit", "onStart", "onResume", "sdkLogin"), sdk.calls);
        Map<String, String> check = requests("act_login").get(0);
        // The ptoken is the SDK's app_pst, "63001." followed by a random UUID, passed on
        // unchanged.
        assertTrue(check.get("ptoken").startsWith(GamesSDK.PUID + "."));
        assertEquals("{\"client_id\":\"client-" + GamesSDK.PUID + "\"}", check.get("pdata"));
        // The server derives the uid as puid plus 100000000, so 63001 becomes 100063001.
        assertEquals("100063001", GameUSDK.getInstance().getGameUser().getUid());
    }

    @Test
    public void initIsAnsweredAndFinishInitSent() throws Exception {
        start();
        engine.gameCall("init", "");
        // Answering init also sends finishInit, with null data, while init itself is answered with
        // an empty string.
        assertEquals("{\"code\":0,\"data\":null}", sent("finishInit"));
        assertEquals("{\"code\":0,\"data\":\"\"}", sent("init"));
    }

    @Test
    public void loginAnswersTheCheckedTokenOrLogsInAgain() throws Exception {
        start();
        engine.gameCall("login", "");
        // The login answer nests the checked token under token.pst. The data is parsed here
        // because its value holds a JSON object.
        assertEquals("{\"code\":0,\"token\":{\"pst\":\"" + token() + "\"}}", JSON.parseObject(sent("login")).getString("data"));
        // Answering login sets FLAG_KEEP_SCREEN_ON, and logout clears it again.
        int flags = controller.get().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Clearing the platform's stored token makes the next login fail to answer from memory.
        // The app then runs the whole login again, which reloads the game and sends a second
        // act_login.
        ReflectionHelpers.setField(ReflectionHelpers.getField(controller.get(), "platform"), "userToken", null);
        // Reset so that await notices the reload rather than the earlier load.
        engine.url = null;
        engine.gameCall("login", "");
        await(() -> engine.url != null);
        assertEquals(2, requests("act_login").size());
    }

    @Test
    public void payPostsTheOrderAndHandsThePaydataToTheSdk() throws Exception {
        start();
        String pay = "{\"id\":\"o1\",\"cost\":6,\"orderInfo\":" + ORDER
                + ",\"order_no\":\"CP1\",\"serverName\":\"S3\",\"name\":\"Hero\"}}";
        engine.gameCall("pay", pay);
        await(() -> sdk.payData != null);
        // The create_order form is assembled from several sources: order_no, sname and actor_name
        // come from orderInfo, uid from GameUSDK's user, and referer and device_info are fixed by
        // the app.
        Map<String, String> order = requests("create_order").get(0);
        assertEquals("CP1", order.get("order_no"));
        // The order says game_coin 65, but 60 is sent, so this field is not copied from orderInfo.
        assertEquals("60", order.get("game_coin"));
        assertEquals("3", order.get("sid"));
        assertEquals("S3", order.get("sname"));
        assertEquals("Hero", order.get("actor_name"));
        assertEquals("100063001", order.get("uid"));
        assertEquals("egret_android", order.get("referer"));
        assertTrue(order.get("device_info").contains("\"os\":\"android\""));
        // This reverses the server's encoding: URL-decode, then Base64-decode, then JSON. The
        // order_no inside shows the SDK was handed this order's pay data.
        String paydata = new String(Base64.getDecoder().decode(URLDecoder.decode(sdk.payData, "utf-8")), "utf-8");
        assertEquals("CP1", JSON.parseObject(paydata).getString("order_no"));
        await(() -> sent("pay") != null);
        // GamesSDK answers unpaid by default, and the game is then told code 1.
        assertEquals("{\"code\":1,\"data\":\"\"}", sent("pay"));

        sdk.paid = true;
        // Cleared so that sent("pay") waits for the second answer, which is code 0 once the SDK
        // reports paid.
        engine.sent.clear();
        engine.gameCall("pay", pay);
        await(() -> sent("pay") != null);
        assertEquals("{\"code\":0,\"data\":\"\"}", sent("pay"));
    }

    @Test
    public void logoutAnswersOnceAndLogsInAgain() throws Exception {
        start();
        engine.gameCall("login", "");
        engine.gameCall("preEnter", ROLE);
        engine.gameCall("logout", "");
        // Logout answers with code 2. There are only two messages in all, the login answer and
        // this one, so preEnter and logout send nothing else.
        assertEquals("{\"code\":2,\"data\":null}", sent("logout"));
        assertEquals(2, engine.sent.size());
        // Logout also clears the user's uid and the report GUID on the singletons.
        assertNull(GameUSDK.getInstance().getGameUser().getUid());
        assertEquals("", DataReportManager.getInstance().GUID);
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // After 1.5 seconds there is no second login yet. By 3.2 seconds in total, a second
        // act_login has reached the server.
        passSeconds(1.5);
        assertEquals(1, requests("act_login").size());
        passSeconds(1.7);
        await(() -> requests("act_login").size() == 2);
        // The timed re-login sends the game nothing, so the count stays at two.
        assertEquals(2, engine.sent.size());
    }

    @Test
    public void switchAccountTellsTheGameAndLogsInAgain() throws Exception {
        start();
        String oldToken = token();
        // This fires the listener the app gave the SDK, as if the player switched account. The
        // game is told logout at once, and switchUser only after a delay.
        sdk.backToLoginView();
        assertEquals("{\"code\":2,\"data\":null}", sent("logout"));
        assertNull(sent("switchUser"));
        // 2.6 seconds is enough for switchUser to arrive with code 0, after which a new login
        // check has stored a different token.
        passSeconds(2.6);
        await(() -> sent("switchUser") != null);
        assertEquals("{\"code\":0,\"data\":null}", sent("switchUser"));
        engine.gameCall("login", "");
        assertFalse(oldToken.equals(token()));
        assertTrue(sent("login").contains(token()));
    }

    @Test
    public void roleReportsReachTheServerAndTheSdk() throws Exception {
        start();
        engine.gameCall("preCreate", ROLE);
        engine.gameCall("preEnter", ROLE);
        // roleInfo is the last bundle handed to the SDK. After preCreate and preEnter it has no
        // dataType, while onLogin's bundle carries 1001.
        assertFalse(sdk.roleInfo.containsKey("dataType"));
        engine.gameCall("onRegister", ROLE);
        engine.gameCall("onLogin", ROLE);
        assertEquals(1001, sdk.roleInfo.getInt("dataType"));
        engine.gameCall("onUpdate", ROLE);
        engine.gameCall("onUpdate", ROLE.replace("\"level\":5", "\"level\":6"));
        // The second onUpdate's level reaches the SDK as the string "6". Update bundles carry no
        // dataType.
        assertEquals("6", sdk.roleInfo.getString("roleLevel"));
        assertFalse(sdk.roleInfo.containsKey("dataType"));
        // Six role calls produce five report requests, with dataType 1000 to 1004, each carrying
        // the GUID, the role id and referer.
        await(() -> requests("report").size() == 5);
        List<String> types = new ArrayList<>();
        for (Map<String, String> report : requests("report")) {
            types.add(report.get("dataType"));
            assertEquals("egret_android", report.get("referer"));
            assertEquals("r1", report.get("roleId"));
            assertEquals(DataReportManager.getInstance().GUID, report.get("guid"));
        }
        // Sorted so the check does not depend on the order in which the reports reach the server.
        Collections.sort(types);
        assertEquals(Arrays.asList("1000", "1001", "1002", "1003", "1004"), types);
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        start();
        // The back key does not finish the activity. It shows a dialog, and "继续玩" dismisses it.
        controller.get().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StartCommand.click("继续玩");
        assertFalse(dialog.isShowing());

        final boolean[] exited = new boolean[1];
        // GameUSDK.exit shows the same kind of dialog, and "不玩了" calls exitSuccess.
        GameUSDK.getInstance().exit(controller.get(), new GameUExitListener() {
            @Override
            public void exitSuccess() {
                exited[0] = true;
            }
        });
        StartCommand.click("不玩了");
        assertTrue(exited[0]);
    }

    @Test
    public void lifecycleReachesTheSdk() throws Exception {
        start();
        sdk.calls.clear();
        // Each lifecycle step is forwarded to the SDK in order. onActivityResult passes its
        // request and result codes, as "onActivityResult 7 1" shows.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        controller.get().onActivityResult(7, 1, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult 7 1", "onPause", "onStop", "onDestroy"), sdk.calls);
    }

    @Test
    public void secondActivityAsksForARestart() throws Exception {
        start();
        // The first MainActivity still sits in PlatformInstance.mActivity, so the second one shows
        // a SweetAlertDialog asking for a restart instead of running.
        start();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("需要重新启动游戏", dialog.getTitleText());
    }

    @Test
    public void failedSdkInitOrLoginIsShown() throws Exception {
        sdk.initError = "no network";
        StartCommand.startApp();
        // A failed init shows the SDK's message as a toast and never calls sdkLogin.
        assertEquals("no network", ShadowToast.getTextOfLatestToast());
        assertFalse(sdk.calls.contains("sdkLogin"));

        sdk.initError = null;
        sdk.loginError = "cancelled";
        // Cleared again, or this second start would only show the restart dialog.
        ReflectionHelpers.setStaticField(PlatformInstance.class, "mActivity", null);
        engine = StartCommand.engine(StartCommand.startApp().get());
        // A failed login shows a fixed toast rather than the SDK's message, and the game is never
        // loaded.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(engine.url);
    }

    @Test
    public void payRules() throws Exception {
        start();
        engine.gameCall("pay", "{\"id\":\"o2\",\"orderInfo\":" + ORDER + ",\"order_no\":\"CP2\"}}");
        await(() -> sdk.payData != null);
        // With no serverName or name in orderInfo, sname falls back to sid "3" and actor_name to
        // actor_id "r1".
        assertEquals("3", requests("create_order").get(0).get("sname"));
        assertEquals("r1", requests("create_order").get(0).get("actor_name"));

        engine.sent.clear();
        // Without order_no the server replies code 2. The game gets code -1, and the toast shows
        // the server's msg.
        engine.gameCall("pay", "{\"id\":\"o3\",\"orderInfo\":" + ORDER + "}}");
        await(() -> sent("pay") != null);
        assertEquals("{\"code\":-1,\"data\":\"\"}", sent("pay"));
        assertEquals("order_no missing", ShadowToast.getTextOfLatestToast());

        GameUser user = GameUSDK.getInstance().getGameUser();
        GameUSDK.getInstance().setGameUser(new GameUser());
        engine.gameCall("pay", "{\"id\":\"o4\",\"orderInfo\":" + ORDER + ",\"order_no\":\"CP4\"}}");
        // No answer is awaited here, so the test waits a fixed time with settle.
        settle();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        // A user with no uid gets a toast and no request, so the count stays at the two orders o2
        // and o3.
        assertEquals(2, requests("create_order").size());

        GameUSDK.getInstance().setGameUser(user);
        GameServer.stop();
        engine.sent.clear();
        // With the server stopped, the order request fails. The game gets code -1, and the toast
        // shows the connection error.
        engine.gameCall("pay", "{\"id\":\"o5\",\"orderInfo\":" + ORDER + ",\"order_no\":\"CP5\"}}");
        await(() -> sent("pay") != null);
        assertEquals("{\"code\":-1,\"data\":\"\"}", sent("pay"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }
}
