package com.norvenex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static final Object NOT_IMPLEMENTED = new Object();

    /** Sends a call as the Flutter UI does, with arguments as key, value pairs; returns the reply. */
    static Object call(MainActivity activity, String method, String... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Object[] reply = new Object[1];
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("app.hygames.com/api",
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    public void notImplemented() {
                        reply[0] = NOT_IMPLEMENTED;
                    }
                });
        return reply[0];
    }

    @Test
    public void startMakesFoldersWhenStorageIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        assertEquals(0, call(activity, "SetRomsPath", "ShareImagePath", "/sdcard/roms"));
        assertTrue(app instanceof NesApplication);
        assertTrue(new File(app.getFilesDir(), "hygames").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ZhuYuan/roms").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ZhuYuan/temp").isDirectory());
    }

    @Test
    public void startAsksForStorageWithoutMakingFolders() {
        MainActivity activity = start();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ZhuYuan/roms").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ZhuYuan/temp").exists());
    }
}
