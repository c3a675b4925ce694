// Stand-in for the Unity engine's UnityPlayer (the engine is not part of this repository):
// only the member that the app calls. It logs what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    /**
     * Only writes an info log line here, unlike Unity, which delivers msg to the named method on
     * the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        Log.i("Unity", gameObject + "." + method + "(" + msg + ")");
    }
}
