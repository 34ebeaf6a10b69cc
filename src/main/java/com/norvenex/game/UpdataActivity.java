/*
 * On creation, hands the APK path held in Constants to the installer, then finishes without
 * showing anything.
 */
package com.norvenex.game;

import android.app.Activity;
import android.os.Bundle;

public class UpdataActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.installPackage(this, Constants.strApkPath);
        finish();
    }
}
