/*
 * Sends each call from the calls system property to one started MainActivity and prints its reply,
 * then the screens and intents it started. Lines are separated by semicolons; in each, the method
 * comes first and the rest are key, value words split on spaces or equals signs, so StartPlayGame
 * GameName=sf2 sends GameName mapped to sf2.
 */
package com.norvenex.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenex.game.framework.ui.gamegallery.GameDescription;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: plays the Android host and the Flutter UI, sending the calls of -Dcalls to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // An unset property gives one empty line, and a blank piece as in a;;b trims to an empty
        // first word, so both are skipped below.
        for (String line : System.getProperty("calls", "").split(";")) {
            String[] words = line.trim().split("[ =]+");
            if (words[0].isEmpty()) {
                continue;
            }
            // An odd number of words after the method, such as GameName alone, makes call throw on
            // the missing value.
            Object reply = MainActivityTest.call(activity, words[0], Arrays.copyOfRange(words, 1, words.length));
            System.out.println(words[0] + " -> " + (reply == MainActivityTest.NOT_IMPLEMENTED ? "not implemented" : reply));
            showStarted("  ");
        }
    }

    private static void showStarted(String indent) throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents with no component, such as the installer's ACTION_VIEW, are printed by
            // action, data and type rather than launched.
            if (intent.getComponent() == null) {
                System.out.println(indent + "intent " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
                continue;
            }
            System.out.println(indent + "started " + intent.getComponent().getClassName());
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    System.out.println(indent + "  " + key + " = "
                            + (value instanceof GameDescription ? "GameDescription " + ((GameDescription) value).path : value));
                }
            }
            Activity started = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ViewGroup content = started.findViewById(android.R.id.content);
            if (content.getChildCount() > 0 && content.getChildAt(0) instanceof TextView) {
                System.out.println(indent + "  shows " + ((TextView) content.getChildAt(0)).getText());
            }
            // Creating the screen can start more screens; this prints whatever is then queued, one
            // indent deeper.
            showStarted(indent + "  ");
        }
    }
}
