package com.taldario.androidegret;

/**
 * The role that the game's report calls (preCreate, preEnter, onRegister, onLogin, onUpdate) carry.
 */
public class UserInfo {

    public String userId;
    public String name;
    public int level;
    public int vip;
    public int balance;
    public String serverId;
    public String serverName;
    public long createTime;
}
