/*
 * The callback a plug-in invokes once the exit step has finished.
 */
package com.game.usdk.listener;

public interface GameUExitListener {

    void exitSuccess();
}
