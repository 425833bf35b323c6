package com.taldario.androidegret;

import org.json.JSONObject;

/**
 * The game's pay call. orderInfo holds the order's fields (money, game_coin, sid, actor_id ...).
 */
public class PayInfo {

    public String id;
    public String itemId;
    public String itemName;
    public int cost;
    public JSONObject orderInfo;
}
