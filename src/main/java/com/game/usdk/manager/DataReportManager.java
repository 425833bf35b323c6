/*
 * A singleton that GameUSDK and the request models share. GameUSDK.init writes the manifest's
 * referer into the channel, GameUReqOfVerifyToken reads it, and reportGameData sends it with each
 * report. Reports go out asynchronously through HttpTask, and their results are only logged, never
 * passed back to the caller.
 */
package com.game.usdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.xutils.http.GameSDKCallback;
import com.game.usdk.xutils.http.HttpTask;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.UUID;

/**
 * Reports the role data to the game's server, under one GUID for each logged-in session.
 */
public class DataReportManager {

    private static final DataReportManager instance = new DataReportManager();

    // The session's report id: made by the first report, cleared by logout.
    public String GUID = "";
    /**
     * There is one channel object for the process, and its referer is changed in place rather than
     * the object being replaced.
     */
    private final GameChannel gameChannel = new GameChannel();

    public static class GameChannel {
        public String referer;
    }

    public static DataReportManager getInstance() {
        return instance;
    }

    public GameChannel getGameChannel() {
        return gameChannel;
    }

    public void reportGameData(Context context, GameUGameData gameData) {
        // The empty check covers both the initial empty string and null, so resetting GUID to
        // either value makes the next report start a new id.
        if (TextUtils.isEmpty(GUID)) {
            GUID = UUID.randomUUID().toString();
        }
        // Flattens the bean into a string map through a JSON round trip. fastjson writes getter
        // properties by name, so the keys are dataType, zoneId and so on, int fields become their
        // text (a roleLevel of 30 becomes "30"), and null fields are left out.
        HashMap<String, String> params = JSON.parseObject(JSON.toJSONString(gameData), new TypeReference<HashMap<String, String>>() {
        });
        params.put("guid", GUID);
        // A null referer is stored as null, and HttpTask skips null values, so in that case no
        // referer field is posted.
        params.put("referer", gameChannel.referer);
        new HttpTask(context).post("https://login-api.example/index.php?c=data&a=report", params, new GameSDKCallback() {

            @Override
            public void onSuccess(String data, String code) {
                LoggerU.i("reportGameData done");
            }

            @Override
            public void onError(int errorCode, String msg) {
                LoggerU.e("reportGameData onError, code:" + errorCode + ",msg:" + msg);
            }

            @Override
            public void onNetError(String errorMsg) {
                LoggerU.e("reportGameData onNetError, msg:" + errorMsg);
            }
        });
    }
}
