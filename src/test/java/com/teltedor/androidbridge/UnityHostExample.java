/*
 * Walks through a host's use of the bridge: it launches MainActivity with RecordingPlugin, prints
 * the plugin class and the memory figure, shows and answers a dialog through AndroidBridge, sends
 * a back key, then closes the activity and prints what the plugin recorded. It reuses
 * MainActivityTest's build, click and shared calls list.
 */
package com.teltedor.androidbridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The README's example: launches MainActivity as a game does and calls AndroidBridge as the engine's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        ActivityController<MainActivity> game = MainActivityTest.build(MainActivityTest.RecordingPlugin.class.getName()).setup();
        System.out.println("plug-in: " + game.get().getSdk().getClass().getName() + ", memory: " + AndroidBridge.GetMemoryPSS() + " MB");
        AndroidBridge.AlertDialog("Quit?", "Progress is saved.", "Yes", (d, w) -> System.out.println("Yes listener ran"),
                "No", (d, w) -> System.out.println("No listener ran"));
        AlertDialog dialog = MainActivityTest.click(DialogInterface.BUTTON_POSITIVE);
        System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        // consume is false by default, so the plugin does not consume the key and the activity's
        // own dispatch handles it too.
        game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.pause().stop().destroy();
        System.out.println("plug-in received: " + MainActivityTest.calls);
    }
}
