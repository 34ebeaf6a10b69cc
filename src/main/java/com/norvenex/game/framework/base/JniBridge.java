/*
 * Abstract with no members, so only subclasses can be instantiated.
 */
package com.norvenex.game.framework.base;

public abstract class JniBridge {
}
