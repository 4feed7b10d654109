/*
 * Unity host activity that loads an optional plug-in whose class name comes from the manifest
 * meta-data key sdk-name, then forwards its lifecycle, memory, configuration and input callbacks
 * to that plug-in. The plug-in is created reflectively during onCreate and stored in sdk, which
 * stays null if the key is absent, the class is missing or construction fails, so every forwarder
 * checks for null. Lifecycle calls run the superclass first, while input events go to the plug-in
 * first and fall back to the superclass only when it returns false.
 */
package com.teltedor.androidbridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity  {

    public SDKPlugin getSdk() {
        return sdk;
    }

    /**
     * Null until initPlugin succeeds, and stays null for the activity's lifetime if loading fails,
     * so callers of getSdk must handle null.
     */
    SDKPlugin sdk=null;

    public static String TAG = "MainActivity";



    /**
     * Reads a string from the application's manifest meta-data; returns null when the bundle is
     * absent, the key is missing or holds a non-string value, or the package lookup fails.
     */
    public String getMetaData(String key) {
        String result = null;
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                result = appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 初始化SDK实现类。<br/>
     * <br/>
     */
    public void initPlugin() {
        Class<?> sdkClass = null;
        try {
            String sdkName = getMetaData("sdk-name");
            Log.i(TAG, "initPlugin: sdk name : " + sdkName);
            if (sdkName != null) {
                // The name must be fully qualified, and the class must implement SDKPlugin and
                // have a no-argument constructor, or the cast or instantiation below throws and
                // sdk remains null.
                sdkClass = Class.forName(sdkName);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try {
            if (sdkClass != null) {
                sdk = (SDKPlugin) sdkClass.getDeclaredConstructor().newInstance();
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public int getMemoryPSS() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // Uses the same kilobyte-to-megabyte truncation as the static helper in AndroidBridge.
        return info.getTotalPss()/1024;
    }

    public void AlertDialog(String title, String text, String PositiveButton, DialogInterface.OnClickListener PositiveButtonEvent, String NegativeButton, DialogInterface.OnClickListener NegativeButtonEvent) {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(PositiveButton,PositiveButtonEvent )
                .setNegativeButton(NegativeButton,NegativeButtonEvent)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run after super.onCreate and before the plug-in receives onCreate, since sdk is
        // only assigned here.
        initPlugin();

        if (sdk != null)
            sdk.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (sdk != null)
            sdk.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // The superclass is torn down before the plug-in's onDestroy runs.
        super.onDestroy();

        if (sdk != null)
            sdk.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (sdk != null)
            sdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (sdk != null)
            sdk.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (sdk != null)
            sdk.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (sdk != null)
            sdk.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (sdk != null)
            sdk.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        // The trim level is passed to the plug-in unchanged, after the superclass has handled it.
        super.onTrimMemory(level);

        if (sdk != null)
            sdk.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (sdk != null)
            sdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (sdk != null)
            sdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The plug-in sees the key event first; a true result consumes it, so Unity never receives
        // it.
        if (sdk != null) {
            boolean result = sdk.dispatchKeyEvent(event);
            if (result)
                return result;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (sdk != null) {
            boolean result = sdk.onKeyUp(keyCode, event);
            if (result)
                return result;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (sdk != null) {
            boolean result = sdk.onKeyDown(keyCode, event);
            if (result)
                return result;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sdk != null) {
            // Same rule as the key handlers: returning false lets the superclass handle the touch.
            boolean result = sdk.onTouchEvent(event);
            if (result)
                return result;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (sdk != null) {
            boolean result = sdk.onGenericMotionEvent(event);
            if (result)
                return result;
        }

        return super.onGenericMotionEvent(event);
    }

}
