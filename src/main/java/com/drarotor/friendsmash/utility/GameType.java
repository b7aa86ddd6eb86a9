/*
 * Lists the two platforms that getGameType can report.
 */
package com.drarotor.friendsmash.utility;

public enum GameType {
    DESKTOP,
    ANDROID
}
