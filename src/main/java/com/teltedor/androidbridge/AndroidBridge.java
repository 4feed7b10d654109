/*
 * Two static helpers that share no state: one measures this process's memory, and the other shows
 * a two-button alert on the activity that UnityPlayer currently holds.
 */
package com.teltedor.androidbridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

public class AndroidBridge {

    public static int GetMemoryPSS() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // Total PSS is reported in kilobytes, so dividing by 1024 gives whole megabytes,
        // truncated; for example, 2047 KB yields 1.
        return info.getTotalPss() / 1024;
    }

    public static void AlertDialog(String title, String text, String PositiveButton, DialogInterface.OnClickListener PositiveButtonEvent, String NegativeButton, DialogInterface.OnClickListener NegativeButtonEvent) {
        new AlertDialog.Builder(UnityPlayer.currentActivity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(PositiveButton, PositiveButtonEvent)
                .setNegativeButton(NegativeButton, NegativeButtonEvent)
                .show();
    }


}
