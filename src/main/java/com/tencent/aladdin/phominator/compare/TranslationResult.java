/*
 * A MatchPair that adds the second translation score. Its toString prints the label "translation"
 * with distance and matchScore to two decimals, for example "translation: 0.96, 0.96".
 */
package com.tencent.aladdin.phominator.compare;

import android.annotation.SuppressLint;

import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.feature.RefCountedItem;

class TranslationResult extends MatchPair {
    
    /**
     * Set from element 1 of the native translation result.
     */
    double matchScore;

    public TranslationResult(String name, double score, RefCountedItem a, RefCountedItem b,
            boolean duplicate, boolean different) {
        super(name, score, a, b, duplicate, different);
    }

    /**
     * String.format uses the default locale here, so the decimal separator follows the device
     * setting, for example a comma in some locales.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("%s: %.2f, %.2f", "translation", distance, matchScore);
    }

}
