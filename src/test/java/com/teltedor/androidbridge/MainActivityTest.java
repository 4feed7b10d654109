/*
 * Runs MainActivity under Robolectric with a recording plugin to check how it loads the plugin
 * from app metadata, the order in which lifecycle calls and input reach the plugin, metadata
 * lookup, the memory figure and the alert dialog. build() installs the metadata and clears the
 * shared calls list, so it must run before each activity is made. RecordingPlugin, an app
 * lifecycle proxy and the dialog listeners all append to that list, and each test compares its
 * text form.
 */
package com.teltedor.androidbridge;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Static so that the plugin can reach it without a reference from the test, because the
     * activity creates the plugin itself from its class name.
     */
    static final List<String> calls = new ArrayList<>();

    /** Records its calls; input returns consume. */
    public static class RecordingPlugin implements SDKPlugin {
        Bundle savedState;
        /**
         * Every input method returns this; onKeyUp, onTouchEvent and onGenericMotionEvent record
         * nothing, so the tests check only their results.
         */
        boolean consume;

        public void onCreate(Bundle savedInstanceState) { savedState = savedInstanceState; calls.add("onCreate"); }
        public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
        public void onDestroy() { calls.add("onDestroy"); }
        public void onPause() { calls.add("onPause"); }
        public void onResume() { calls.add("onResume"); }
        public void onStart() { calls.add("onStart"); }
        public void onStop() { calls.add("onStop"); }
        public void onLowMemory() { calls.add("onLowMemory"); }
        public void onTrimMemory(int level) { calls.add("onTrimMemory " + level); }
        public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged"); }
        public void onWindowFocusChanged(boolean hasFocus) { calls.add("onWindowFocusChanged " + hasFocus); }
        public boolean dispatchKeyEvent(KeyEvent event) { calls.add("dispatchKeyEvent"); return consume; }
        public boolean onKeyUp(int keyCode, KeyEvent event) { return consume; }
        public boolean onKeyDown(int keyCode, KeyEvent event) { calls.add("onKeyDown " + keyCode); return consume; }
        public boolean onTouchEvent(MotionEvent event) { return consume; }
        public boolean onGenericMotionEvent(MotionEvent event) { return consume; }
    }

    /** Builds MainActivity in an app whose "sdk-name" metadata names the plugin (none for null). */
    static ActivityController<MainActivity> build(String sdkName) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("sdk-name", sdkName);
        // Writes the metadata into the package info that Robolectric's package manager keeps; null
        // gives the app no metadata bundle at all, not a bundle that lacks the key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                sdkName == null ? null : metaData;
        calls.clear();
        // The activity is built but not created: callers either run setup() or use get() alone, as
        // the metadata and memory tests do.
        return Robolectric.buildActivity(MainActivity.class);
    }

    @Test
    public void launchLoadsTheNamedPluginAndRunsOnWithoutOne() {
        Bundle saved = new Bundle();
        MainActivity activity = build(RecordingPlugin.class.getName()).setup(saved).get();
        // assertSame shows that the very Bundle given to setup reaches the plugin's onCreate.
        assertSame(saved, ((RecordingPlugin) activity.getSdk()).savedState);
        assertEquals("[onCreate, onStart, onResume]", calls.toString());
        // No metadata, a class that does not exist and a class that is not an SDKPlugin each leave
        // getSdk null, and the activity still launches without throwing.
        for (String name : new String[] {null, "com.teltedor.NoSuchPlugin", "java.lang.String"})
            assertNull(name, build(name).setup().get().getSdk());
    }

    @Test
    public void lifecycleReachesThePluginAfterTheActivity() {
        // The activity's own handling calls the app's lifecycle callbacks.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                        (proxy, method, args) -> {
                            // The pattern keeps one-word callbacks such as onActivityCreated and
                            // drops onActivityPreCreated or onActivitySaveInstanceState;
                            // substring(10) strips "onActivity", leaving "Created".
                            if (method.getName().matches("onActivity[A-Z][a-z]+"))
                                calls.add(method.getName().substring(10));
                            return null;
                        }));
        ActivityController<MainActivity> controller = build(RecordingPlugin.class.getName()).setup();
        controller.newIntent(new Intent()).windowFocusChanged(true);
        controller.get().onLowMemory();
        controller.get().onTrimMemory(15);
        controller.get().onConfigurationChanged(new Configuration());
        controller.pause().stop().destroy();
        // Each app callback fires inside the activity's own handling and comes before the matching
        // plugin call; no SaveInstanceState entry appears because the pattern filters it out.
        assertEquals("[Created, onCreate, Started, onStart, Resumed, onResume, onNewIntent, onWindowFocusChanged true, onLowMemory,"
                + " onTrimMemory 15, onConfigurationChanged, Paused, onPause, Stopped, onStop, Destroyed, onDestroy]", calls.toString());
    }

    @Test
    public void inputGoesToThePluginFirstAndTrueConsumesIt() {
        MainActivity activity = build(RecordingPlugin.class.getName()).setup().get();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Both passes use the same activity and plugin, and only the consume flag changes; the
        // list is cleared so that each pass checks only its own calls.
        for (boolean consume : new boolean[] {true, false}) {
            ((RecordingPlugin) activity.getSdk()).consume = consume;
            calls.clear();
            assertEquals(consume, activity.dispatchKeyEvent(key));
            // Passed on, the activity's own dispatch calls onKeyDown.
            assertEquals(consume ? "[dispatchKeyEvent]" : "[dispatchKeyEvent, onKeyDown 29]", calls.toString());
            // Called directly, each of these returns exactly the plugin's answer for both flag
            // values.
            assertEquals(consume, activity.onKeyDown(KeyEvent.KEYCODE_A, key));
            assertEquals(consume, activity.onKeyUp(KeyEvent.KEYCODE_A, key));
            assertEquals(consume, activity.onTouchEvent(motion));
            assertEquals(consume, activity.onGenericMotionEvent(motion));
        }
    }

    @Test
    public void getMetaDataGivesTheValueOrNull() {
        // get() without setup(): the activity is never created, yet getMetaData already reads the
        // installed metadata.
        MainActivity activity = build("com.example.Game").get();
        assertEquals("com.example.Game", activity.getMetaData("sdk-name"));
        assertNull(activity.getMetaData("other"));
    }

    /** Robolectric leaves PSS 0. */
    @Implements(Debug.class)
    public static class ShadowDebug {
        @Implementation
        protected static void getMemoryInfo(Debug.MemoryInfo info) {
            // Debug.MemoryInfo counts kB and the other PSS fields stay 0, so total PSS is 153599
            // kB, one kB short of 150 MB (153600 kB).
            info.dalvikPss = 153599;
        }
    }

    @Test
    @Config(shadows = ShadowDebug.class)
    public void memoryIsTotalPssInWholeMegabytesRoundedDown() {
        // 153599 / 1024 is about 149.999, and both the static call and the instance method give
        // 149, so the value is truncated, not rounded.
        assertEquals(149, AndroidBridge.GetMemoryPSS());
        assertEquals(149, build(null).get().getMemoryPSS());
    }

    /** Clicks a button of the latest dialog and gives the dialog. */
    static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Android posts a button's listener call to the main looper, so idling the looper makes
        // the listener run before the caller checks calls.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void assertShown(AlertDialog dialog) {
        // Joins the title, the message and both button labels with spaces, so one comparison
        // covers all four.
        assertEquals("Quit? Saved. Yes No", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " "
                + dialog.getButton(BUTTON_POSITIVE).getText() + " " + dialog.getButton(BUTTON_NEGATIVE).getText());
    }

    @Test
    public void alertDialogShowsItsTextAndEachButtonRunsItsOwnListener() {
        MainActivity activity = build(null).setup().get();
        DialogInterface.OnClickListener yes = (d, w) -> calls.add("yes"), no = (d, w) -> calls.add("no");
        AndroidBridge.AlertDialog("Quit?", "Saved.", "Yes", yes, "No", no);
        assertShown(click(BUTTON_POSITIVE));
        // The instance method must show the same dialog for the same arguments; clicking the other
        // button here checks the negative listener.
        activity.AlertDialog("Quit?", "Saved.", "Yes", yes, "No", no);
        assertShown(click(BUTTON_NEGATIVE));
        // Each click ran only its own listener, and only once.
        assertEquals("[yes, no]", calls.toString());
    }
}
