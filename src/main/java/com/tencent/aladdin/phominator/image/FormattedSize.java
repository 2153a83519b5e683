/*
 * Pairs a numeric size with its unit label for display.
 */
package com.tencent.aladdin.phominator.image;

public class FormattedSize {
	public double value;
	public String unit;
	
	@Override
	public String toString() {
		// Two decimals, unit with no space: 1.5 and MB give 1.50MB.
		return String.format("%.2f%s", value, unit);
	}
}
