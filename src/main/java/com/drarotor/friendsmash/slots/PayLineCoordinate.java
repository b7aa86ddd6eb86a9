/*
 * Lists thirty fixed pay line shapes, each as five Coordinate values passed to the varargs
 * constructor and handed back as one array. In every constant the second argument runs 0, 1, 2, 3,
 * 4 in order, so a line holds exactly one Coordinate for each value of that index. The first
 * argument, always 0, 1 or 2, sets the shape. Declaration order fixes each constant's ordinal and
 * its place in values().
 */
package com.drarotor.friendsmash.slots;

public enum PayLineCoordinate {
	/**
	 * ONE, TWO and THREE keep the first argument at 1, 0 and 2 throughout, while the others bend.
	 * For example, FOUR steps 0, 1, 2, 1, 0 and FIVE is its mirror, 2, 1, 0, 1, 2.
	 */
	ONE(new Coordinate(1, 0), new Coordinate(1, 1), new Coordinate(1, 2), new Coordinate(1, 3), new Coordinate(1, 4)), TWO(
			new Coordinate(0, 0), new Coordinate(0, 1), new Coordinate(0, 2), new Coordinate(0, 3), new Coordinate(0, 4)), THREE(
			new Coordinate(2, 0), new Coordinate(2, 1), new Coordinate(2, 2), new Coordinate(2, 3), new Coordinate(2, 4)), FOUR(
			new Coordinate(0, 0), new Coordinate(1, 1), new Coordinate(2, 2), new Coordinate(1, 3), new Coordinate(0, 4)), FIVE(
			new Coordinate(2, 0), new Coordinate(1, 1), new Coordinate(0, 2), new Coordinate(1, 3), new Coordinate(2, 4)), SIX(
			new Coordinate(1, 0), new Coordinate(0, 1), new Coordinate(0, 2), new Coordinate(0, 3), new Coordinate(1, 4)), SEVEN(
			new Coordinate(1, 0), new Coordinate(2, 1), new Coordinate(2, 2), new Coordinate(2, 3), new Coordinate(1, 4)), EIGHT(
			new Coordinate(0, 0), new Coordinate(0, 1), new Coordinate(1, 2), new Coordinate(2, 3), new Coordinate(2, 4)), NINE(
			new Coordinate(2, 0), new Coordinate(2, 1), new Coordinate(1, 2), new Coordinate(0, 3), new Coordinate(0, 4)), TEN(
			new Coordinate(1, 0), new Coordinate(2, 1), new Coordinate(1, 2), new Coordinate(0, 3), new Coordinate(1, 4)), ELEVEN(
			new Coordinate(1, 0), new Coordinate(0, 1), new Coordinate(1, 2), new Coordinate(2, 3), new Coordinate(1, 4)), TWELVE(
			new Coordinate(0, 0), new Coordinate(1, 1), new Coordinate(1, 2), new Coordinate(1, 3), new Coordinate(0, 4)), THIRTEEN(
			new Coordinate(2, 0), new Coordinate(1, 1), new Coordinate(1, 2), new Coordinate(1, 3), new Coordinate(2, 4)), FOURTEEN(
			new Coordinate(0, 0), new Coordinate(2, 1), new Coordinate(0, 2), new Coordinate(1, 3), new Coordinate(0, 4)), FIFTEEN(
			new Coordinate(2, 0), new Coordinate(1, 1), new Coordinate(2, 2), new Coordinate(1, 3), new Coordinate(2, 4)), SIXTEEN(
			new Coordinate(1, 0), new Coordinate(1, 1), new Coordinate(0, 2), new Coordinate(1, 3), new Coordinate(1, 4)), SEVENTEEN(
			new Coordinate(1, 0), new Coordinate(1, 1), new Coordinate(2, 2), new Coordinate(1, 3), new Coordinate(1, 4)), EIGHTEEN(
			new Coordinate(0, 0), new Coordinate(0, 1), new Coordinate(2, 2), new Coordinate(0, 3), new Coordinate(0, 4)), NINETEEN(
			new Coordinate(2, 0), new Coordinate(2, 1), new Coordinate(0, 2), new Coordinate(2, 3), new Coordinate(2, 4)), TWENTY(
			new Coordinate(0, 0), new Coordinate(2, 1), new Coordinate(2, 2), new Coordinate(2, 3), new Coordinate(0, 4)), TWENTY1(
			new Coordinate(2, 0), new Coordinate(0, 1), new Coordinate(0, 2), new Coordinate(0, 3), new Coordinate(2, 4)), TWENTY2(
			new Coordinate(1, 0), new Coordinate(2, 1), new Coordinate(0, 2), new Coordinate(2, 3), new Coordinate(1, 4)), TWENTY3(
			new Coordinate(1, 0), new Coordinate(0, 1), new Coordinate(2, 2), new Coordinate(1, 3), new Coordinate(0, 4)), TWENTY4(
			new Coordinate(0, 0), new Coordinate(2, 1), new Coordinate(0, 2), new Coordinate(2, 3), new Coordinate(0, 4)), TWENTY5(
			new Coordinate(2, 0), new Coordinate(0, 1), new Coordinate(2, 2), new Coordinate(0, 3), new Coordinate(2, 4)), TWENTY6(
			new Coordinate(2, 0), new Coordinate(0, 1), new Coordinate(1, 2), new Coordinate(2, 3), new Coordinate(0, 4)), TWENTY7(
			new Coordinate(0, 0), new Coordinate(2, 1), new Coordinate(1, 2), new Coordinate(0, 3), new Coordinate(2, 4)), TWENTY8(
			new Coordinate(0, 0), new Coordinate(2, 1), new Coordinate(1, 2), new Coordinate(2, 3), new Coordinate(0, 4)), TWENTY9(
			new Coordinate(2, 0), new Coordinate(0, 1), new Coordinate(1, 2), new Coordinate(0, 3), new Coordinate(2, 4)), THIRTY(
			new Coordinate(2, 0), new Coordinate(1, 1), new Coordinate(0, 2), new Coordinate(0, 3), new Coordinate(1, 4));

	/**
	 * Holds the array made from each constant's varargs argument list; it is set once and shared
	 * by every user of that constant.
	 */
	private Coordinate[] coordinates;

	private PayLineCoordinate(Coordinate... coordinates) {
		this.coordinates = coordinates;
	}

	/**
	 * Returns the stored array itself, not a copy, so writing into it would change that line for
	 * every later caller.
	 */
	public Coordinate[] getCoordinates() {
		return this.coordinates;
	}

}
