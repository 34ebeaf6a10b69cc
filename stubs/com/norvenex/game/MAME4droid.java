// Stand-in for the MAME emulator screen (the engine and renderer are not rebuilt):
// it shows the ROM file that it was asked to run.
package com.norvenex.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class MAME4droid extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRom(this, Constants.strGameName);
    }

    static void showRom(Activity activity, String game) {
        TextView view = new TextView(activity);
        view.setText(new File(Constants.strRomsPath, game).getPath());
        activity.setContentView(view);
    }
}
