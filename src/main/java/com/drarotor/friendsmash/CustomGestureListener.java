package com.drarotor.friendsmash;

import com.badlogic.gdx.input.GestureDetector.GestureAdapter;

/**
 * A gesture listener that ignores every gesture; screens override the ones they use.
 */
public class CustomGestureListener extends GestureAdapter {
}
