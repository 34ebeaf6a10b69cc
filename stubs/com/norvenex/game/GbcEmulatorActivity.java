// Stand-in for the GBC emulator screen (the engine and renderer are not rebuilt):
// it shows the ROM file of its game extra.
package com.norvenex.game;

import android.app.Activity;
import android.os.Bundle;

import com.norvenex.game.framework.ui.gamegallery.GameDescription;

public class GbcEmulatorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MAME4droid.showRom(this, ((GameDescription) getIntent().getSerializableExtra("game")).path);
    }
}
