/*
 * Declares what a platform plug-in offers besides pay. init, login, logout and exit report back
 * through listeners. Role-data reports, gift codes, real-name registration and anti-addiction
 * queries return nothing. There is one hook for each activity lifecycle event, including
 * permission results.
 */
package com.game.usdk.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.model.GameUGameData;

public interface IGameUserPluginApi {

    /**
     * Answers, by method name, whether this plug-in handles that call.
     */
    boolean isSupportMethod(String methodName);

    void init(Context context, GameUInitListener listener);

    void login(Context context, GameULoginListener listener);

    void logout(Context context, GameULogoutListener listener);

    void reportData(GameUGameData gameData);

    void postGiftCode(String giftCode);

    void exit(Context context, GameUExitListener listener);

    void realNameRegister();

    void queryAntiAddiction();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
