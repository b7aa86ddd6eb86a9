/*
 * Holds the 800 by 480 virtual size that the screens' stages are created with.
 */
package com.drarotor.friendsmash;

public class GameBoard {

    public static float VIRTUAL_WIDTH = 800f;
    public static float VIRTUAL_HEIGHT = 480f;

}
