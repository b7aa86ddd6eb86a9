/*
 * An immutable pair of reel-grid indices; both fields are final, so a cell never changes.
 */
package com.drarotor.friendsmash.slots;

/**
 * A cell of the 3x5 reel grid: x is the row (0-2), y the column (0-4).
 */
public class Coordinate {
	public final int x, y;

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
