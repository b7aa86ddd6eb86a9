/*
 * Turns a decimal string of epoch milliseconds into a Calendar in the default time zone; text that
 * is not a number throws NumberFormatException.
 */
package com.drarotor.friendsmash.utility;

import java.util.Calendar;

public class Utility {

	/**
	 * The calendar at a time given as milliseconds since the epoch, written as text.
	 */
	public static Calendar getCalendarFromTimestamp(String millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(millis));
		return calendar;
	}
}
