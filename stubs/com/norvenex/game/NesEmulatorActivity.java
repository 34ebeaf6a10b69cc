// Stand-in for the NES emulator screen (the engine and renderer are not rebuilt):
// it loads the NES core and shows the ROM file of its game extra.
package com.norvenex.game;

import android.app.Activity;
import android.os.Bundle;

import com.norvenex.game.framework.ui.gamegallery.GameDescription;

public class NesEmulatorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NESCore.getInstance();
        MAME4droid.showRom(this, ((GameDescription) getIntent().getSerializableExtra("game")).path);
    }
}
