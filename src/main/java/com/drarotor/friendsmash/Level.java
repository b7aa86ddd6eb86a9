/*
 * Defines the levels, each with rows, columns and a time value, and steps from one level to the
 * next in declaration order.
 */
package com.drarotor.friendsmash;

public enum Level {
    EASY_1(5,5,130),
    EASY_2(3,3,60),
    EASY_3(3,4,90),
    EASY_4(2,2,120),
    EASY_5(2,2,150);


    public int rows;
    public int columns;
    public int time;


    Level(int r, int c, int t) {
        rows = r;
        columns = c;
        time = t;
    }

    public static Level getNextLevel(Level currLevel) {
        Level[] values;
        Level returnLevel;
        // A null current level starts at EASY_1.
        if(currLevel == null) {
            returnLevel = EASY_1;
        } else {
            values = Level.values();
            // wraps around to the first level after the last one
            if(currLevel.ordinal() + 1 == values.length) {
                returnLevel =  EASY_1;
            } else {
                // Otherwise the next constant in declaration order is returned, so EASY_2 follows
                // EASY_1.
                returnLevel = values[currLevel.ordinal() + 1];
            }
        }
        return returnLevel;
    }
}
