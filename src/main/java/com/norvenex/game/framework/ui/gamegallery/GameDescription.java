/*
 * Serializable record of a game's name, path and checksum, so it can travel as an Intent extra.
 */
package com.norvenex.game.framework.ui.gamegallery;

import java.io.Serializable;

public class GameDescription implements Serializable {
    public String name;
    public String path;
    public String checksum;

    public GameDescription(String name, String path, String checksum) {
        this.name = name;
        this.path = path;
        this.checksum = checksum;
    }
}
