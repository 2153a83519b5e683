/*
 * Judges an image from a native Canny edge score. It loads a thumbnail, falling back to decoding
 * the file. Scores above threshold are positive, and a band just below threshold clears both
 * flags. Any other score, or a missing bitmap, leaves the result negative.
 */
package com.tencent.aladdin.phominator.compare;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ClassifyResult;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.image.RangeUtil;
import com.tencent.aladdin.phominator.jni.PCTools;

public class CannyChecker {

	/**
	 * With the defaults, 100.0 is positive and scores from about 98.01 up to 99.9999 are
	 * borderline; lower scores stay negative.
	 */
	public double threshold = 99.9999;
	public double tolerance = 1.99;

	public CannyChecker(Context c) {
	}

	public ClassifyResult evaluate(ImageItem photo) {
		ClassifyResult r = new ClassifyResult(0, photo, false, true);
        Bitmap bm = MediaLibrary.getInstance().getThumbnail(photo);
        if (bm == null) {
            bm = MediaLibrary.getInstance().decodeFromFile(photo);
        }
		if (bm != null) {
			float val = PCTools.rateCanny(bm);
			r.score = val;
			if (val > threshold) {
				r.positive = true;
				r.negative = false;
			} else if (RangeUtil.inRange(val, threshold - tolerance,
					threshold)) {
				// borderline: neither positive nor negative
				r.positive = false;
				r.negative = false;
			}
		}
		return r;
	}

}
