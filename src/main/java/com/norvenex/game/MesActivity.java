/*
 * Declares an Activity subclass with no members of its own.
 */
package com.norvenex.game;

import android.app.Activity;

public class MesActivity extends Activity {
}
