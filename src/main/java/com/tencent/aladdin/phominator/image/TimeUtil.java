/*
 * Checks whether a millisecond timestamp lies within a window around another, ends included.
 */
package com.tencent.aladdin.phominator.image;

public class TimeUtil {

	public static boolean isWithinHour(long base, long comparator) {
		// One hour in milliseconds: 3,600,000.
		return isWithin(base, comparator, 1000 * 3600);
	}
	
	public static boolean isWithin(long base, long comparator, int offset) {
		return inRange(comparator, base - offset, base + offset);
	}
	
	private static boolean inRange(long value, long min, long max) {
		return value >= min && value <= max;
	}
}
