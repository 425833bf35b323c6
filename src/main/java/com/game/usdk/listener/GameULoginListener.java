/*
 * Reports login: the signed-in GameUser on success, else a code and a message.
 */
package com.game.usdk.listener;

import com.game.usdk.model.GameUser;

public interface GameULoginListener {

    void loginSuccess(GameUser gameUser);

    void loginFail(int code, String msg);
}
