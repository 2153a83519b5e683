/*
 * X and Y offsets inherited by every ImageItem and its features.
 */
package com.tencent.aladdin.phominator.feature;

public class Offset {
	public double offsetX, offsetY;
}
