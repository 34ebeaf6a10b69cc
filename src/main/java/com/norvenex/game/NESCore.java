/*
 * Holds one eagerly created NESCore instance behind a private constructor and loads the native
 * "nes" library at class initialization.
 */
package com.norvenex.game;

import com.norvenex.game.framework.base.JniBridge;

public class NESCore extends JniBridge
{
    private static NESCore instance = new NESCore();
    static {
        System.loadLibrary("nes");
    }

    private NESCore()
    {

    }

    public static NESCore getInstance()
    {
        return instance;
    }


}
