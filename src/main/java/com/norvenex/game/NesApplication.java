/*
 * Application subclass that reports no game menu through hasGameMenu and logs Constants.nGameType
 * after the base onCreate runs.
 */
package com.norvenex.game;

import android.util.Log;

import com.norvenex.game.framework.BaseApplication;

public class NesApplication extends BaseApplication {
    @Override
    public boolean hasGameMenu() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("NesApplication", "onCreate: "+Constants.nGameType);
    }
}
