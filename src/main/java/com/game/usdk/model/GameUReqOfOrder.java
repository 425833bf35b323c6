/*
 * Public mutable fields with no defaults and no checks: strings start as null and money and
 * game_coin start at 0, so the caller fills in each one it needs before sending.
 */
package com.game.usdk.model;

/**
 * The form posted to the server to create an order.
 */
public class GameUReqOfOrder {

    public String uid;
    public String appid;
    public String game_id;
    public String order_no;
    public int money;
    public int game_coin;
    public String product_id;
    public String subject;
    public String actor_id;
    public String actor_name;
    public String sid;
    public String sname;
    public String ext;
    public String pdata;
    public String time;
    public String sign;
    public String referer;
    public String device_info;
}
