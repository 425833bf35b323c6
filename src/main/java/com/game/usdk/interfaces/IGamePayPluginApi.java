/*
 * Declares the pay step of a platform plug-in: it takes an order and reports the outcome through
 * the listener.
 */
package com.game.usdk.interfaces;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;

public interface IGamePayPluginApi {

    void pay(Context context, GameUOrder order, GameUPayListener listener);
}
