/*
 * Flutter host activity that turns Dart method-channel calls into native Android work. onCreate
 * makes an app-private folder, caches the wlan0 MAC address and registers a handler that stores
 * call arguments in static Constants fields before it launches an emulator or updater activity.
 * APK installs pass through Constants.strApkPath: a copy or channel call sets it, installApk
 * checks the unknown-sources permission, and onActivityResult reads the path back to finish the
 * install once the settings screen returns. The external roms and temp folders are created once
 * storage permission is granted, either right away or in onRequestPermissionsResult.
 */
package com.norvenex.game;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.InputDevice;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvenex.game.framework.ui.gamegallery.GameDescription;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MainActivity extends FlutterActivity {
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it to
     * resume the install.
     */
    private static final int REQUEST_CODE_INSTALL_PERMISSION = 1001;

    private static final String channel = "app.hygames.com/api";
    /**
     * Set by the copyapk channel call together with Constants.strApkPath; onActivityResult only
     * logs this copy and installs from the Constants one.
     */
    static String strApkPath = "";
    /**
     * Filled once in onCreate, before the channel handler is registered, so GetMacAddress answers
     * from this cache instead of querying interfaces again.
     */
    static String strMacAddress = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come first: FlutterActivity sets up its engine here, and getFlutterEngine below
        // relies on it.
        super.onCreate(savedInstanceState);
        createInternalStorageFolder();
        check_joy_device();
        NesEmulatorInit();
        strMacAddress = getMacAddress();
        // Dispatch matches the Dart method name exactly. Launch calls first store the game name in
        // Constants.strGameName, where the start helpers read it. Handled calls answer success,
        // with 0 unless they return data, and unknown names get notImplemented.
        new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), channel).setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        if (call.method.equals("StartPlayGame")) {
                            Constants.strGameName = call.argument("GameName");
                            StartPlayGame();
                            result.success(0);
                        } else if (call.method.equals("SetRomsPath")) {
                            Constants.strRomsPath = call.argument("ShareImagePath");
                            result.success(0);
                        }else if (call.method.equals("GetPackageSign")) {
                            result.success(GetAppSignInfo());
                        }else if (call.method.equals("copyapk")) {
                            // The source path is stored in both static copies before
                            // UpdataActivity starts; this branch itself copies and installs
                            // nothing.
                            String copyapkspath = call.argument("srcPath");
                            strApkPath = copyapkspath;
                            Constants.strApkPath = copyapkspath;

                            StartInstallPackage();

                            result.success(0);
                        }else if (call.method.equals("StartPlayGameNes")) {
                            Constants.strGameName = call.argument("GameName");

                            StartPlayGameNes();
                            result.success(0);
                        }else if (call.method.equals("StartPlayGameGBC")) {
                            Constants.strGameName = call.argument("GameName");
                            StartPlayGameGBC();
                            result.success(0);
                        }else if(call.method.equals("GetMacAddress")){
                            result.success(strMacAddress);
                        }else if(call.method.equals("GetFirstOpenApp")){
                            // Returns whatever Constants.first_open_app holds; SetFirstOpenApp
                            // below only ever sets it to 1.
                            result.success(Constants.first_open_app);
                        }else if(call.method.equals("SetFirstOpenApp")){
                            Constants.first_open_app = 1;
                            result.success(0);
                        }
                        else {
                            result.notImplemented();
                        }
                    }
                }
        );

        // Runs after the channel exists, so Dart calls can arrive while the permission dialog is
        // still open.
        checkPermission();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one checkPermission uses; the temp and roms folders are created
        // only when the single requested permission was granted.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createGameRootTemp();
            createGameRootDir();
        }
    }

    void reloadMAMECfg()
    {
        Log.d("hygame_cfg", "reloadMAMECfg: ");
        File file = new File("/storage/emulated/0/MAME4droid/cfg.txt");

        // Reads the whole file line by line and adds back the platform separator that readLine
        // strips, then prints and logs it; a missing or unreadable file only prints a stack trace.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                content.append(line).append(System.lineSeparator());
            }
            String fileContent = content.toString();
            System.out.println(fileContent);
            Log.d("hygame_cfg", "reloadMAMECfg: --- "+ fileContent);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    void NesEmulatorInit()
    {

    }

    boolean checkIsLauncher()
    {
        // Returns true as soon as either SignatureUtils check passes, trying the first package
        // before the second, and false when neither passes.
        if(SignatureUtils.isMqLauncherSign("com.zynetwork.tv", getApplicationContext())){
            return true;
        }

        if(SignatureUtils.isMqLauncherSign1("mq.tv.grogshop", getApplicationContext())){
            return true;
        }

        return false;
    }

    private void checkPermission() {
        // Runtime permission checks apply from Android M on; if already granted the folders are
        // made at once, otherwise the answer arrives in onRequestPermissionsResult under request
        // code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                // 权限已授予，可以创建文件夹或者进行其他操作
                createGameRootTemp();
                createGameRootDir();
            }
        }

    }

    private void createInternalStorageFolder() {
        // The folder sits under app-private storage, so it needs no storage permission; the mkdir
        // result is ignored.
        File file = new File(getFilesDir(), "hygames");
        if (!file.exists()) {
            file.mkdir();
        }
    }


    public void check_joy_device()
    {
        Log.v("hygame", "check_joy_device");
        InputManager im = (InputManager) getSystemService(Context.INPUT_SERVICE);
        int[]deviceIds = im.getInputDeviceIds();
        for(int nDeviceId :deviceIds)
        {
            InputDevice inputDevice = im.getInputDevice(nDeviceId);
            int sourceType = inputDevice.getSources();
            if(sourceType != InputDevice.SOURCE_GAMEPAD && sourceType != InputDevice.SOURCE_JOYSTICK ){

            }

        }

    }

    public String getShareImagePath(){
        // Only builds the path string under the cache directory; neither the roms folder nor the
        // file is created.
        return getApplicationContext().getCacheDir().toString()+"/roms/shareImage.png";
    }

    void StartPlayGameNes()
    {
        Intent intent = new Intent(this, NesEmulatorActivity.class);
        // The game travels as a GameDescription built from Constants.strGameName, starting at slot
        // 0 and marked as launched from the gallery.
        intent.putExtra("game", new GameDescription("hdl", Constants.strGameName, "111"));
        intent.putExtra("slot", 0);
        intent.putExtra("fromGallery", true);
        startActivity(intent);
    }

    void StartPlayGameGBC()
    {
        Log.d("StartPlayGameGBC", "StartPlayGameGBC: ");
        // Same extras as StartPlayGameNes; only the target activity differs.
        Intent intent = new Intent(this, GbcEmulatorActivity.class);
        intent.putExtra("game", new GameDescription("hdl", Constants.strGameName, "111"));
        intent.putExtra("slot", 0);
        intent.putExtra("fromGallery", true);
        startActivity(intent);
    }

    void StartPlayGame()
    {
        // Passes no extras; the channel handler sets Constants.strGameName just before calling
        // this.
        startActivity(new Intent(MainActivity.this, MAME4droid.class));

    }

    /**
     * 获取签名信息
     */
    private Signature[] getRawSignature(Context context, String packageName) {
        // A null or empty name returns null without querying PackageManager, and an unknown
        // package also yields null through NameNotFoundException.
        if ((packageName == null) || (packageName.length() == 0)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.signatures;
    }

    /**
     * 获取签名信息摘要
     */
    public String GetAppSignInfo() {
        Signature[] signs = getRawSignature(this, this.getPackageName());
        if ((signs == null) || (signs.length == 0)) {
            return null;
        }
        // Each signature's bytes go through MD5.getMessageDigest and the digests are appended in
        // array order with no separator, so two signatures give one string of two digests.
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < signs.length; i++) {
            Log.v("XiYouTag", MD5.getMessageDigest(signs[i].toByteArray()));

            builder.append(MD5.getMessageDigest(signs[i].toByteArray()));
        }
        String full = builder.toString();
        Log.v("XiYouTag", "full:" + full);
        return full;
    }

    public void ExitGame()
    {
        finish();
        // finish closes the activity, then System.exit(0) ends the whole process, Flutter engine
        // included.
        System.exit(0);
    }
    private void createGameRootDir() {
        // mkdirs creates the parent and roms folders together when missing; its boolean result is
        // ignored.
        File dir = new File(Environment.getExternalStorageDirectory(), "ZhuYuan/roms");
        if(!dir.exists()) {
            dir.mkdirs();
        }
    }
    public String getGameTempApkDir() {
        // Returns the same path createGameRootTemp creates, without checking that it exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "ZhuYuan/temp");
        Log.d("getGameTempApkDir", "getGameTempApkDir: "+ dir.getPath());
        return dir.getPath();
    }
    private void createGameRootTemp() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ZhuYuan/temp");
        if(!dir.exists()) {
            dir.mkdirs();
        }

    }
    private void writeToFile(File file) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // FileOutputStream opens without append, so any earlier content of the file is
            // replaced.
            fos.write("Hello, World!".getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void startMoveApk(String sourcePath, String destPath) {

        // moveFile's boolean result is dropped, so callers cannot tell whether the rename worked.
        moveFile(sourcePath, destPath);
    }
    public void startCopyApk(String sourcePath, String destPath) {
        // Set before the thread starts and again after a successful copy; onActivityResult later
        // installs from this value.
        Constants.strApkPath = destPath;

        // The copy runs on a new thread to keep file I/O off the UI thread; a failed copy returns
        // without installing.
        new Thread(){
            @Override
            public void run() {
                Log.d("hygame", "sourcePath:"+ sourcePath);
                Log.d("hygame", "destPath:"+ destPath);
                if (!copyFile(sourcePath, destPath)) {
                    return;
                }
                Constants.strApkPath = destPath;
                installApk(destPath);
            }
        }.start();

    }

    void StartInstallPackage()
    {
        // Starts UpdataActivity with no extras; the copyapk branch has already stored the path in
        // Constants.strApkPath.
        startActivity(new Intent(MainActivity.this, UpdataActivity.class));
    }
    public static boolean moveFile(String sourcePath, String destPath) {
        File sourceFile = new File(sourcePath);
        File destFile = new File(destPath);

        if (!sourceFile.exists()) {
            return false;
        }

        // renameTo returns false rather than throwing when the rename fails; a missing source
        // returns false before any attempt.
        return sourceFile.renameTo(destFile);
    }
    public boolean copyFile(String sourcePath, String destPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(sourcePath);
            fos = new FileOutputStream(destPath);

            // Copies in 1024-byte chunks until read returns -1; a 3000-byte file takes reads of
            // 1024, 1024 and 952 bytes.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }

        } catch (IOException e) {
            // Any IOException while opening or copying returns false, yet the finally block below
            // still runs.
            e.printStackTrace();
            return false;
        } finally {
            // Closes whichever streams were opened on both paths; a close failure only prints a
            // trace and leaves the returned value unchanged.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the copy loop finished without an IOException.
        return true;
    }
    private void installApk(String apkPath) {
        Log.d("hygame", "installApk: 1111: " + apkPath);
        // From Android O the app needs the unknown-sources permission; without it the settings
        // screen opens and the install resumes in onActivityResult, otherwise and on older
        // versions it installs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("hygame", "installApk: 2222");
            if (!getPackageManager().canRequestPackageInstalls()) {
                Log.d("hygame", "installApk: 33333:" + apkPath);
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);
            } else {
                // 已经获取安装未知来源应用的权限，直接安装APK文件
                Log.d("hygame", "installApk: 4444: " + apkPath);
                installPackage(this, apkPath);
            }
        } else {
            // 版本低于Android 8.0，直接安装APK文件
            Log.d("hygame", "installApk: 5555");
            installPackage(this, apkPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("hygame", "onActivityResult: "+ strApkPath);
        // Only RESULT_OK from the settings screen installs, and the path comes from
        // Constants.strApkPath rather than the one passed to installApk.
        if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            if (resultCode == RESULT_OK) {
                // 已经获取安装未知来源应用的权限，继续安装APK文件
                Log.d("hygame", "strApkPath: "+ strApkPath);
                installPackage(this, Constants.strApkPath);
            }
        }
    }

    static void installPackage(Context context, String apkPath)
    {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkPath))
                : Uri.fromFile(new File(apkPath));
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity Context start the installer, and GRANT_READ_URI_PERMISSION
        // lets the installer read the content Uri; setFlags replaces any flags set earlier.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(installIntent);
    }

    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0, matched without regard to case, is used; the
                // first match returns, and a null hardware address gives an empty string.
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is then removed: bytes 0x1A and 0x2B give "1A:2B".
                        sb.append(String.format("%02X:", b));
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Log.e("MacAddressUtil", "Error getting MAC address", e);
        }
        // Returned when no wlan0 interface exists or the lookup throws.
        return "02:00:00:00:00:00";
    }
}
