package com.game.usdk.listener;

/**
 * Told when the player leaves the account through the platform's own view (switch account).
 */
public interface GameUSwitchAccountListener {

    void logoutSuccess();

    void logoutFail(int code, String msg);
}
