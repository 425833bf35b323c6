package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret engine's interface for calls from the game (the engine is not rebuilt).
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
