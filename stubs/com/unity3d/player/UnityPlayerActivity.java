// Stand-in for the engine's class; the game's build has the real one.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's onCreate also creates the UnityPlayer and sets it as content; this stub only
        // records the activity.
        UnityPlayer.currentActivity = this;
    }
}
