/*
 * Shared mutable statics holding paths, a game name and flags; each starts empty or zero.
 */
package com.norvenex.game;

public class Constants {
    public static String strGameName = "";
    public static String strRomsPath = "";
    public static String strApkPath = "";
    public static int first_open_app = 0;
    public static int nGameType = 0;
}
