/*
 * Reports a payment: success, or a failure code with its message.
 */
package com.game.usdk.listener;

public interface GameUPayListener {

    void paySuccess();

    void payFail(int code, String msg);
}
