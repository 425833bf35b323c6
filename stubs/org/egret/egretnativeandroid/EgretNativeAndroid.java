package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret engine, which is not rebuilt here: it loads no game. It records the url,
 * prints and keeps each message sent to the game, and gameCall() makes the calls a game makes.
 */
public class EgretNativeAndroid {

    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new HashMap<>();
    public String url;
    public final List<String> sent = new ArrayList<>();

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public boolean initialize(String url) {
        this.url = url;
        System.out.println("[engine] game loaded from " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface externalInterface) {
        externalInterfaces.put(name, externalInterface);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(name + " " + message);
        System.out.println("[engine] to the game: " + name + " " + message);
    }

    /**
     * The game's side: calls name with message, as a game does.
     */
    public void gameCall(String name, String message) {
        System.out.println("[engine] game calls: " + name + " " + message);
        externalInterfaces.get(name).callback(message);
    }
}
