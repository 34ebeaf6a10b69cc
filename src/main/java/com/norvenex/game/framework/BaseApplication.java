/*
 * Abstract application whose subclasses must say whether a game menu exists.
 */
package com.norvenex.game.framework;

import android.app.Application;

public abstract class BaseApplication extends Application {
    public abstract boolean hasGameMenu();
}
