/*
 * Lists the four directions left, right, up and down.
 */
package com.drarotor.friendsmash;

public enum Direction {
    LEFT, RIGHT, UP, DOWN
}
