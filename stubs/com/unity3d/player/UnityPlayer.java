/*
 * Stand-in for Unity's player (the engine is not part of this project): keeps the current
 * activity, and prints and keeps each message sent to the game so that a test can read it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message as "<method> <text>", oldest first. */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String text) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " \"" + text + "\"");
        messages.add(method + " " + text);
    }
}
