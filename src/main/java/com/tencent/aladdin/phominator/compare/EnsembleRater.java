/*
 * Stores a native ensemble quality score on a photo. A positive score counts as already rated and
 * is skipped. It tries the thumbnail, then a full decode. An exception from the rating is printed
 * and leaves the score unchanged, and the bitmap is recycled in both cases.
 */
package com.tencent.aladdin.phominator.compare;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.jni.PCTools;

public class EnsembleRater {
	public EnsembleRater(Context c) {
	}

	public void rate(ImageItem photo) {
		if (photo.score > 0) {
			return;
		}
		Bitmap bm = MediaLibrary.getInstance().getThumbnail(photo);
		if (bm == null) {
			bm = MediaLibrary.getInstance().decodeFromFile(photo);
		}
		if (bm != null) {
			try {
				photo.score = PCTools.rateEnsemble(bm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bm.recycle();
		}
	}
}
