/*
 * Keeps one process-wide instance that holds the app id, the platform id, the switch-account
 * listener and the current user, and passes each game call on to a platform plug-in. init has to
 * come first: it reads the manifest meta-data into appId and platformId, writes the referer onto
 * DataReportManager's shared channel, then builds a P63PlatformSDK and inits it. login, logout,
 * pay, exit, reportData and every lifecycle call except onCreate use that plug-in directly, so
 * they assume init has already run.
 */
package com.game.usdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.platform.P63PlatformSDK;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * The game's one entry to the platform: holds the settings, the switch-account listener and the
 * logged-in user, and hands every call on to the platform plug-in that init creates.
 */
public class GameUSDK {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final GameUSDK instance = new GameUSDK();

    /**
     * Null until init runs; each init call replaces it with a new plug-in.
     */
    private Platform platform;
    private GameUSwitchAccountListener switchAccountListener;
    /**
     * Starts as an empty user rather than null, so getGameUser can be read before any login.
     */
    private GameUser gameUser = new GameUser();
    /**
     * Both stay null until init reads the settings, and keep their earlier values if the settings
     * lookup fails.
     */
    private String appId;
    private String platformId;

    public static GameUSDK getInstance() {
        return instance;
    }

    public GameUSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public GameUser getGameUser() {
        return gameUser;
    }

    public void setGameUser(GameUser gameUser) {
        this.gameUser = gameUser;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatformId() {
        return platformId;
    }

    /**
     * Reads the settings (the manifest's meta-data), then creates the platform plug-in and inits it.
     */
    public void init(Context context, GameUInitListener listener) {
        try {
            Bundle settings = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // String.valueOf takes numeric meta-data as well as text, so an integer 42 becomes
            // "42"; an absent key gives the text "null", not a null reference.
            appId = String.valueOf(settings.get("GAMEU_APP_ID"));
            platformId = String.valueOf(settings.get("GAMEU_PLATFORM_ID"));
            // getString returns null when the key is absent, so the referer can be null, and later
            // reports then send no referer.
            DataReportManager.getInstance().getGameChannel().referer = settings.getString("GAMEU_REFERER");
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught here, and init still goes on to create the plug-in.
            LoggerU.e("settings not found: " + e);
        }
        // Each init drops any earlier plug-in along with its state.
        platform = new P63PlatformSDK(context);
        platform.init(context, listener);
    }

    public void login(Context context, GameULoginListener listener) {
        platform.login(context, listener);
    }

    public void logout(Context context, GameULogoutListener listener) {
        platform.logout(context, listener);
    }

    public void pay(Context context, GameUOrder order, GameUPayListener listener) {
        platform.pay(context, order, listener);
    }

    public void exit(Context context, GameUExitListener listener) {
        platform.exit(context, listener);
    }

    public void reportData(GameUGameData gameData) {
        platform.reportData(gameData);
    }

    // The activity's lifecycle. onCreate comes before init has created the plug-in.
    public void onCreate(Bundle savedInstanceState) {
        if (platform != null) {
            platform.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        platform.onStart();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onStop() {
        platform.onStop();
    }

    public void onDestroy() {
        platform.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        platform.onConfigurationChanged(newConfig);
    }
}
