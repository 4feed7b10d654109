/*
 * Declares the callbacks a game plugin receives from the hosting activity: lifecycle steps, memory
 * and configuration notices, window focus, and key, touch and generic motion input. The tests show
 * that the activity runs its own handling of each lifecycle step before it calls the plugin, but
 * offers input to the plugin first.
 */
package com.teltedor.androidbridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The game's plugin, named by the "sdk-name" metadata. MainActivity forwards its lifecycle and
 * input to it.
 */
public interface SDKPlugin {

    void onCreate(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onLowMemory();

    void onTrimMemory(int level);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    // Input methods: returning true consumes the event.
    boolean dispatchKeyEvent(KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);
}
