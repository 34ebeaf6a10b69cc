/*
 * Drives MainActivity under Robolectric as its Flutter UI would: each test builds the activity,
 * sends method calls through the engine's messenger, then checks the reply along with the intents
 * started, the files made and the Constants read. start, call and NOT_IMPLEMENTED are shared with
 * RunApp. Screens started from another thread are awaited through nextStarted rather than read
 * from the queue once.
 */
package com.norvenex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.game.framework.ui.gamegallery.GameDescription;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.nio.file.Files;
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

    /** Starts the app as RunApp does, with storage granted. */
    static MainActivity start() {
        // Granting must come before setup, because the storage check runs during creation; without
        // the grant the activity asks for permission instead of making folders, as
        // startAsksForStorageWithoutMakingFolders shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Sentinel for notImplemented, compared by identity, since success(null) is a real reply, e.g.
     * GetPackageSign before any certificate is set.
     */
    static final Object NOT_IMPLEMENTED = new Object();

    /** Sends a call as the Flutter UI does, with arguments as key, value pairs; returns the reply. */
    static Object call(MainActivity activity, String method, String... keysAndValues) {
        // Keys and values alternate, so "GameName", "sf2" becomes {GameName=sf2}; an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // One-element array so the anonymous Result can write the reply; it is read right after
        // send, so only a reply given before send returns is seen, and a later one leaves null.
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
        MainActivity activity = start();
        assertEquals(0, call(activity, "SetRomsPath", "ShareImagePath", "/sdcard/roms"));
        // Robolectric builds the application class named in the manifest, so this checks which
        // class the manifest declares.
        assertTrue(app instanceof NesApplication);
        assertTrue(new File(app.getFilesDir(), "hygames").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ZhuYuan/roms").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ZhuYuan/temp").isDirectory());
    }

    @Test
    public void startAsksForStorageWithoutMakingFolders() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ZhuYuan/roms").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ZhuYuan/temp").exists());
    }

    /** The next activity started, waiting a while for one that a thread starts. */
    private Intent nextStarted() throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Up to 500 tries 10 ms apart, about five seconds, for a screen started from another
        // thread; after that null comes back and the caller's next dereference throws.
        for (int i = 0; intent == null && i < 500; i++) {
            Thread.sleep(10);
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Starts the next started screen, which must be of the given class, and returns the text it shows. */
    private String nextScreenShows(Class<? extends Activity> screen) throws InterruptedException {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent it was started with, so it reads the same extras;
        // the emulator screens here set a single TextView as their content, which is child 0 of
        // android.R.id.content.
        ViewGroup content = Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private void playsFromRomFolder(String method, Class<? extends Activity> screen) throws InterruptedException {
        MainActivity activity = start();
        assertEquals(0, call(activity, "SetRomsPath", "ShareImagePath", "/sdcard/roms"));
        assertEquals(0, call(activity, method, "GameName", "game.rom"));
        // Peeked, not taken, so nextScreenShows below still finds and consumes this same intent.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        // The game extra carries only the bare name; the screen joins it to the roms folder,
        // giving /sdcard/roms/game.rom.
        assertEquals("game.rom", ((GameDescription) intent.getSerializableExtra("game")).path);
        assertEquals(0, intent.getIntExtra("slot", -1));
        assertTrue(intent.getBooleanExtra("fromGallery", false));
        assertEquals("/sdcard/roms/game.rom", nextScreenShows(screen));
    }

    private static final byte[] APK = {1, 2, 3};

    private static void assertInstaller(Intent intent, String apk) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // a content URI that the installer is granted: a file URI throws on Android 7 and later
        assertEquals("content", intent.getData().getScheme());
        // With this FileProvider the path is /root plus the absolute file path, e.g.
        // /root/sdcard/a.apk, so only the ending is compared.
        assertTrue(intent.getData().getPath().endsWith(apk));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void playNesGameFromTheRomFolder() throws Exception {
        playsFromRomFolder("StartPlayGameNes", NesEmulatorActivity.class);
    }

    @Test
    public void playGbcGameFromTheRomFolder() throws Exception {
        playsFromRomFolder("StartPlayGameGBC", GbcEmulatorActivity.class);
    }

    @Test
    public void playMameGameFromTheRomFolder() throws Exception {
        MainActivity activity = start();
        call(activity, "SetRomsPath", "ShareImagePath", "/sdcard/roms");
        // The MAME screen reads its game from Constants.strGameName rather than an extra, so the
        // shown /sdcard/roms/sf2 proves the call stored sf2 there.
        assertEquals(0, call(activity, "StartPlayGame", "GameName", "sf2"));
        assertEquals("/sdcard/roms/sf2", nextScreenShows(MAME4droid.class));
    }

    @Test
    public void packageSignJoinsTheMd5OfEachCertificate() {
        MainActivity activity = start();
        assertNull(call(activity, "GetPackageSign"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("abc".getBytes()), new Signature(new byte[0])};
        // Each certificate's bytes are hashed by MD5 and the 32-character digests joined in order
        // with no separator, the digest of abc first and the empty certificate's second, 64
        // characters in all.
        assertEquals("900150983cd24fb0d6963f7d28e17f72" + "d41d8cd98f00b204e9800998ecf8427e",
                call(activity, "GetPackageSign"));
    }

    @Test
    public void copyapkOpensTheInstallerScreen() throws Exception {
        MainActivity activity = start();
        // The reply comes at once, while the screen is awaited through nextStarted in case another
        // thread starts it.
        assertEquals(0, call(activity, "copyapk", "srcPath", "/sdcard/a.apk"));
        Intent intent = nextStarted();
        assertEquals(UpdataActivity.class.getName(), intent.getComponent().getClassName());
        // Creating UpdataActivity is what starts the installer, reading the APK path that copyapk
        // left in Constants.
        Activity screen = Robolectric.buildActivity(UpdataActivity.class, intent).setup().get();
        assertInstaller(nextStarted(), "/sdcard/a.apk");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void macAddressHasItsForm() {
        // Six pairs of uppercase hex digits joined by colons, e.g. 0A:1B:2C:3D:4E:5F; lowercase
        // digits or dashes fail.
        assertTrue(((String) call(start(), "GetMacAddress")).matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
    }

    @Test
    public void firstOpenFlagIsSetOnce() {
        MainActivity activity = start();
        assertEquals(0, call(activity, "GetFirstOpenApp"));
        assertEquals(0, call(activity, "SetFirstOpenApp"));
        assertEquals(1, call(activity, "GetFirstOpenApp"));
    }

    @Test
    public void otherCallsAreNotImplemented() {
        assertEquals(NOT_IMPLEMENTED, call(start(), "NoSuchMethod"));
    }

    @Test
    public void unknownSourcesGrantInstallsTheApk() throws Exception {
        MainActivity activity = start();
        Constants.strApkPath = "/sdcard/b.apk";
        // Request code 1001 is the one answered after the unknown-sources settings screen in
        // startCopyApkCopiesThenInstalls; a cancelled result must start nothing.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).peekNextStartedActivity());
        activity.onActivityResult(1001, Activity.RESULT_OK, null);
        assertInstaller(nextStarted(), "/sdcard/b.apk");
    }

    @Test
    public void startCopyApkCopiesThenInstalls() throws Exception {
        MainActivity activity = start();
        File src = Files.write(new File(app.getCacheDir(), "src.apk").toPath(), APK).toFile();
        File dest = new File(app.getCacheDir(), "dest.apk");
        // Refusing installs from unknown sources makes startCopyApk open the settings screen
        // instead of the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.startCopyApk(src.getPath(), dest.getPath());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted().getAction());
        // The copy is already complete when the settings screen appears, so granting later only
        // has to install dest.
        assertArrayEquals(APK, Files.readAllBytes(dest.toPath()));
        activity.onActivityResult(1001, Activity.RESULT_OK, null);
        assertInstaller(nextStarted(), dest.getPath());
    }

    @Test
    public void moveFileMovesAndRefusesAMissingSource() throws Exception {
        MainActivity activity = start();
        File src = Files.write(new File(app.getCacheDir(), "src.apk").toPath(), APK).toFile();
        File dest = new File(app.getCacheDir(), "dest.apk");
        // Checked straight after the call, so the move must be done before startMoveApk returns.
        activity.startMoveApk(src.getPath(), dest.getPath());
        assertFalse(src.exists());
        assertArrayEquals(APK, Files.readAllBytes(dest.toPath()));
        assertFalse(MainActivity.moveFile(src.getPath(), dest.getPath()));
    }

    @Test
    public void launcherCheckRefusesAbsentAndSignedPackages() {
        MainActivity activity = start();
        assertFalse(activity.checkIsLauncher());
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.zynetwork.tv";
        // A certificate whose MD5 matches neither expected digest, so the package exists yet is
        // still refused.
        launcher.signatures = new Signature[]{new Signature("abc".getBytes())};
        shadowOf(app.getPackageManager()).installPackage(launcher);
        assertFalse(activity.checkIsLauncher());
    }
}
