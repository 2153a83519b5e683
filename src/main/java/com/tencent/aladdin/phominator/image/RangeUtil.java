/*
 * Inclusive check: a value equal to min or max counts as inside.
 */
package com.tencent.aladdin.phominator.image;

public class RangeUtil {

	public static boolean inRange(double value, double min, double max) {
		return value >= min && value <= max;
	}
}
