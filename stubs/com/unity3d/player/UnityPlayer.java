package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's UnityPlayer (the engine is the host and is not rebuilt here).
 * UnitySendMessage prints what the game object would receive and keeps it in {@link #sent}.
 */
public class UnityPlayer {
    /** Every message sent, as {gameObject, method, message}, in order. */
    public static final List<String[]> sent = new ArrayList<>();

    /**
     * No game object receives the message here, unlike Unity, which calls the method on it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sent.add(new String[]{gameObject, method, message});
        System.out.println("[game] " + gameObject + "." + method + "(" + message + ")");
    }
}
