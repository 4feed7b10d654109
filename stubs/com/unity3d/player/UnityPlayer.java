// Stand-in for the engine's class; the game's build has the real one.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's UnityPlayer also has engine methods such as UnitySendMessage; this stub has only this
 * field.
 */
public class UnityPlayer {

    public static Activity currentActivity;
}
