// Stand-in for Unity's UnityPlayer.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only logs under tag Unity for tests to read; Unity delivers it to the GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        android.util.Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
