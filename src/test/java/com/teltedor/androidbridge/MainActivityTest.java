package com.teltedor.androidbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final List<String> calls = new ArrayList<>();

    /** The tests' plugin: records its calls and answers input with consume. */
    public static class RecordingPlugin implements SDKPlugin {
        Bundle savedState;
        boolean consume;

        private boolean input(String call) {
            calls.add(call);
            return consume;
        }

        public void onCreate(Bundle savedInstanceState) { savedState = savedInstanceState; calls.add("onCreate"); }
        public void onNewIntent(Intent intent) { calls.add("onNewIntent " + intent.getAction()); }
        public void onDestroy() { calls.add("onDestroy"); }
        public void onPause() { calls.add("onPause"); }
        public void onResume() { calls.add("onResume"); }
        public void onStart() { calls.add("onStart"); }
        public void onStop() { calls.add("onStop"); }
        public void onLowMemory() { calls.add("onLowMemory"); }
        public void onTrimMemory(int level) { calls.add("onTrimMemory " + level); }
        public void onConfigurationChanged(Configuration newConfig) { calls.add("onConfigurationChanged " + newConfig.orientation); }
        public void onWindowFocusChanged(boolean hasFocus) { calls.add("onWindowFocusChanged " + hasFocus); }
        public boolean dispatchKeyEvent(KeyEvent event) { return input("dispatchKeyEvent"); }
        public boolean onKeyUp(int keyCode, KeyEvent event) { return input("onKeyUp " + keyCode); }
        public boolean onKeyDown(int keyCode, KeyEvent event) { return input("onKeyDown " + keyCode); }
        public boolean onTouchEvent(MotionEvent event) { return input("onTouchEvent"); }
        public boolean onGenericMotionEvent(MotionEvent event) { return input("onGenericMotionEvent"); }
    }

    /** Gives the app the "sdk-name" metadata (none for null), as a game's manifest does. */
    static void nameSdk(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("sdk-name", name);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData =
                name == null ? null : metaData;
        calls.clear();
    }

    static ActivityController<MainActivity> launch(String sdkName) {
        nameSdk(sdkName);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void launchLoadsTheNamedPlugin() {
        nameSdk(RecordingPlugin.class.getName());
        Bundle saved = new Bundle();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertSame(saved, ((RecordingPlugin) activity.getSdk()).savedState);
        assertEquals("[onCreate, onStart, onResume]", calls.toString());
    }

    @Test
    public void noMetaDataUnknownClassOrNonPluginLeaveSdkNull() {
        for (String name : new String[] {null, "com.teltedor.NoSuchPlugin", "java.lang.String"}) {
            MainActivity activity = launch(name).get();
            assertNull(name, activity.getSdk());
            assertTrue(name, activity.isResumed());
        }
    }

    @Test
    public void lifecycleReachesThePluginAfterTheActivity() {
        // The activity's own onCreate..onDestroy call the app's lifecycle callbacks.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                        (proxy, method, args) -> {
                            if (method.getName().matches("onActivity(Created|Started|Resumed|Paused|Stopped|Destroyed)"))
                                calls.add(method.getName().substring(10));
                            return null;
                        }));
        ActivityController<MainActivity> controller = launch(RecordingPlugin.class.getName());
        controller.newIntent(new Intent("again")).windowFocusChanged(true);
        controller.get().onLowMemory();
        controller.get().onTrimMemory(15);
        Configuration config = new Configuration();
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.get().onConfigurationChanged(config);
        controller.pause().stop().destroy();
        assertEquals("[Created, onCreate, Started, onStart, Resumed, onResume, onNewIntent again, onWindowFocusChanged true,"
                + " onLowMemory, onTrimMemory 15, onConfigurationChanged 2, Paused, onPause, Stopped, onStop, Destroyed, onDestroy]",
                calls.toString());
    }

    @Test
    public void inputGoesToThePluginFirstAndTrueConsumesIt() {
        MainActivity activity = launch(RecordingPlugin.class.getName()).get();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        MotionEvent motion = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        for (boolean consume : new boolean[] {true, false}) {
            ((RecordingPlugin) activity.getSdk()).consume = consume;
            calls.clear();
            assertEquals(consume, activity.dispatchKeyEvent(key));
            // Passed on, the key reaches the activity's own dispatch, which calls onKeyDown.
            assertEquals(consume ? "[dispatchKeyEvent]" : "[dispatchKeyEvent, onKeyDown 29]", calls.toString());
            assertEquals(consume, activity.onKeyDown(KeyEvent.KEYCODE_A, key));
            assertEquals(consume, activity.onKeyUp(KeyEvent.KEYCODE_A, key));
            assertEquals(consume, activity.onTouchEvent(motion));
            assertEquals(consume, activity.onGenericMotionEvent(motion));
        }
    }

    @Test
    public void getMetaDataGivesTheValueOrNull() {
        MainActivity activity = launch("com.example.Game").get();
        assertEquals("com.example.Game", activity.getMetaData("sdk-name"));
        assertNull(activity.getMetaData("other"));
    }
}
