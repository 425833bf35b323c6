package com.taldario.androidegret;

/**
 * Answers one of the game's calls: MainActivity sends {"code":code,"data":data} to the game.
 */
public interface SDKCallback<T> {

    void callback(int code, T data);
}
