/*
 * Compares two thumbnails with PCTools.calTranslationScore, which returns two values. The first is
 * passed as the pair's score and the second is kept as matchScore. Both are checked against three
 * tiers: the strictest marks a duplicate, and the two looser ones only clear different. Thumbnails
 * are loaded lazily into each feature's bitmap, and the features are retained for the call.
 */
package com.tencent.aladdin.phominator.compare;

import android.content.Context;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.feature.ThumbnailFeature;
import com.tencent.aladdin.phominator.image.RangeUtil;
import com.tencent.aladdin.phominator.jni.PCTools;

public class TranslationComparator {
    private MediaLibrary cache = MediaLibrary.getInstance();

    public TranslationComparator(Context c) {
    }

    /**
     * Leaves an already present bitmap in place, so repeated comparisons reuse it.
     */
    private void ensureImage(ThumbnailFeature thumbFeat) {
        if (thumbFeat.bitmap == null) {
            thumbFeat.bitmap = cache.getThumbnail(thumbFeat);
        }
    }

    public MatchPair compare(ThumbnailFeature a, ThumbnailFeature b) {
        a.retain();
        b.retain();
        try {
            ensureImage(a);
            ensureImage(b);
            // The trailing zeros are passed as fixed arguments; element 0 is the first score and
            // element 1 the match score.
            float[] arg = PCTools.calTranslationScore(a.bitmap, b.bitmap, 0, 0);
            TranslationResult r = new TranslationResult("translation", arg[0], a, b,
                    false, true);
            r.matchScore = arg[1];
            // Strictest tier gives a duplicate match. The two looser tiers trade one score for
            // the other: 0.97/0.85 or 0.95/0.95. For example, 0.96 and 0.96 passes only the last
            // tier.
            if (arg[0] > 0.98 && arg[1] > 0.9) {
                r.duplicate = true;
                r.different = false;
            } else if (RangeUtil.inRange(arg[0], 0.97, 1) 
                    && RangeUtil.inRange(arg[1], 0.85, 1)){
                r.duplicate = false;
                r.different = false;
            } else if (RangeUtil.inRange(arg[0], 0.95, 1) 
                    && RangeUtil.inRange(arg[1], 0.95, 1)) {
                r.duplicate = false;
                r.different = false;
            }
            return r;
        } finally {
            a.releaseRef();
            b.releaseRef();
        }
    }

}
