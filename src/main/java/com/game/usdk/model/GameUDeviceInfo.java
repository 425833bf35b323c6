package com.game.usdk.model;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;

/**
 * The device as the game's server is told of it, as JSON text.
 */
public class GameUDeviceInfo {

    private final Context context;

    public GameUDeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("package", context.getPackageName());
        return info.toJSONString();
    }
}
