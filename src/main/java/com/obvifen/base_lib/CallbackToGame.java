/*
 * All Java-to-game messages pass through send, addressed to the Unity object PlatformCallback by
 * method name with one string.
 */
package com.obvifen.base_lib;

import com.unity3d.player.UnityPlayer;

/**
 * Hands messages to the game: the game object GAME_OBJECT receives msg in its method named method.
 */
public class CallbackToGame
{
    public static final String GAME_OBJECT = "PlatformCallback";

    public static void send(String method, String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, msg);
    }
}
