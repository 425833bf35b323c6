package com.game.usdk.xutils.http;

/**
 * HttpTask's answer, on the main thread: the reply's data when its code is 0, else its code and
 * message; onNetError when no reply or no JSON came.
 */
public interface GameSDKCallback {

    void onSuccess(String data, String code);

    void onError(int errorCode, String msg);

    void onNetError(String errorMsg);
}
