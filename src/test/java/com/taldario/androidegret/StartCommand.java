package com.taldario.androidegret;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games63.gamessdk.GamesSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import example.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs MainActivity under Robolectric, its host here, with the game's server
 * stand-in, and reads the game's and the player's side from standard input, one line each:
 * a game call with its message ("login", "pay {...}", "onLogin {...}"), "back", "click <text>" (a
 * dialog's button), "switch" (the SDK's switch account), "start", "restart", "resume", "pause",
 * "stop", "destroy", "newIntent", "result", "config", "recreate", "wait <seconds>", "quit".
 * The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartCommand.class).wasSuccessful() ? 0 : 1);
    }

    /** Starts the server stand-in and MainActivity as the launcher does, up to the game's load. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        GameServer.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller;
    }

    public static EgretNativeAndroid engine(Activity activity) {
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    /** Lets the server's answers and what they post to the main thread arrive. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main looper run until done, 5 seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets seconds pass on the main looper's clock and on real time (java.util.Timer). */
    public static void passSeconds(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
    }

    /** Clicks the view of the latest dialog that shows text. */
    public static void click(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String texts = view instanceof TextView ? " [" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = startApp();
        int toasts = 0;
        Dialog dialog = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "utf-8"));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println("> " + line);
            String[] words = line.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            MainActivity activity = controller.get();
            switch (words[0]) {
                case "": break;
                case "back": activity.onBackPressed(); break;
                case "click": click(rest); break;
                case "switch": GamesSDK.getInstance().backToLoginView(); break;
                case "start": controller.start(); break;
                case "restart": controller.restart(); break;
                case "resume": controller.resume(); break;
                case "pause": controller.pause(); break;
                case "stop": controller.stop(); break;
                case "destroy": controller.destroy(); break;
                case "newIntent": controller.newIntent(new Intent()); break;
                case "result": activity.onActivityResult(1, Activity.RESULT_OK, new Intent()); break;
                case "config": {
                    Configuration config = new Configuration(activity.getResources().getConfiguration());
                    config.orientation = Configuration.ORIENTATION_LANDSCAPE;
                    controller.configurationChange(config);
                    break;
                }
                case "recreate": controller = Robolectric.buildActivity(MainActivity.class).setup(); break;
                case "wait": passSeconds(Double.parseDouble(rest)); break;
                default:
                    if (!Arrays.asList(MainActivity.GAME_CALLS).contains(words[0])) {
                        System.out.println("unknown: " + line);
                    } else {
                        engine(activity).gameCall(words[0], rest);
                    }
            }
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest != dialog && latest.isShowing()) {
                System.out.println("[dialog]" + texts(latest.getWindow().getDecorView()));
            }
            dialog = latest;
        }
    }
}
