/*
 * Holds one score together with its photo and two verdict flags. The constructor copies its four
 * arguments into public fields, and callers may change them afterwards.
 */
package com.tencent.aladdin.phominator.feature;

/**
 * One checker's verdict on a photo. Both flags false means the score fell in the borderline band.
 */
public class ClassifyResult {
	public double score;
	public ImageItem photo;
	public boolean positive;
	public boolean negative;

	public ClassifyResult(double score, ImageItem photo, boolean positive, boolean negative) {
		this.score = score;
		this.photo = photo;
		this.positive = positive;
		this.negative = negative;
	}
}
