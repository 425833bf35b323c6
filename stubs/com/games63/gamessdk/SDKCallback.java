package com.games63.gamessdk;

import android.os.Bundle;

/**
 * Stand-in for the platform SDK's callback (the real SDK is not available here).
 */
public interface SDKCallback {

    void onSuccess(int code, Bundle bundle);

    void onFailure(int code, String msg);
}
