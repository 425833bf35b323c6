/*
 * A single global, mutable debug flag that starts as false.
 */
package com.game.usdk;

public class GameUSDKCheckList {

    public static boolean isDebug = false;
}
