/*
 * Divides a byte count by 1024 per step, up to terabytes, and returns the scaled value with its
 * unit.
 */
package com.tencent.aladdin.phominator.image;

import android.annotation.SuppressLint;

/**
 * Formats byte size as human-readable scale.
 * 
 */
@SuppressLint("DefaultLocale")
public class SizeFormatter {

	public static FormattedSize format(long bytes) {
		FormattedSize result = new FormattedSize();
		int scale = 0;
		double value = bytes;
		// Strictly greater, so exactly 1024 stays 1024B, while 1536 becomes 1.5 KB.
		while (value > 1024 && scale < 4) {
			value = value / 1024;
			scale++;
		}
		String unit = "B";
		switch (scale) {
		case 1:
			unit = "KB";
			break;
		case 2:
			unit = "MB";
			break;
		case 3:
			unit = "GB";
			break;
		case 4:
			unit = "TB";
			break;
		}
		result.value = value;
		result.unit = unit;
		return result;
	}
}
