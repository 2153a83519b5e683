/*
 * Classifies an image as blurred from a native blur score. It first tries the cached thumbnail,
 * then decoding the file, and rates the bitmap with PCTools.rateBlockWeightedBlur. It then sets
 * the result's positive and negative flags from threshold and tolerance. The result starts
 * negative and not positive, and it comes back that way when no bitmap can be loaded.
 */
package com.tencent.aladdin.phominator.compare;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ClassifyResult;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.image.RangeUtil;
import com.tencent.aladdin.phominator.jni.PCTools;

/**
 * 
 * @desc 模糊检测
 */
public class BlurChecker {
    /**
     * Scores below this mark the photo positive; with the default, a score of 40 is positive.
     */
    public double threshold = 59;
    /**
     * Width of the borderline band above threshold: with the defaults, scores from 59 to 64 (as
     * RangeUtil.inRange judges the ends) clear both flags, and scores above the band stay
     * negative.
     */
    public double tolerance = 5;

    public BlurChecker(Context context) {
    }

    public ClassifyResult evaluate(ImageItem photo) {
        ClassifyResult r = new ClassifyResult(0, photo, false, true);
        Bitmap bm = MediaLibrary.getInstance().getThumbnail(photo);
        if (bm == null) {
            bm = MediaLibrary.getInstance().decodeFromFile(photo);
        }
        if (bm != null) {
            float val = PCTools.rateBlockWeightedBlur(bm);
            r.score = val;
            if (val < threshold) {
                r.positive = true;
                r.negative = false;
            } else if (RangeUtil.inRange(val, threshold, threshold+tolerance)) {
                // borderline: neither positive nor negative
                r.positive = false;
                r.negative = false;
            }
        }
        return r;
    }
}
