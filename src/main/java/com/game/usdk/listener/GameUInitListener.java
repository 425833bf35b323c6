/*
 * Reports how init ended: success, or a failure code with a message.
 */
package com.game.usdk.listener;

public interface GameUInitListener {

    void initSuccess();

    void initFail(int code, String msg);
}
