/*
 * Exercises the native PCTools calls on Android bitmaps built from the shared synthetic images.
 * The images are a photo and several variants: a brightened copy, a crop shifted 16 by 12 px, an
 * unrelated scene, a blurred copy and a flat grey image. Each assertion places a score on one side
 * of a bound. Descriptor calls return long handles that must be released, which dissimilarity does
 * in a finally block. The last test checks the values returned for released handles, zero handles,
 * null bitmaps and feature arrays of different lengths.
 */
package com.tencent.aladdin.phominator.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.AppTestCase;

import org.junit.Test;

import java.awt.image.BufferedImage;

/** The native calls on either side of the thresholds their callers use. */
public class PCToolsTest extends AppTestCase {

    /**
     * Built once per class; the 440x330 scene leaves room for crops at several offsets. MOVED, at
     * 36 by 27, is 16 by 12 px away from PHOTO at 20 by 15.
     */
    private static final BufferedImage SCENE = scene(1, 440, 330);
    private static final Bitmap PHOTO = bitmap(crop(SCENE, 20, 15, 400, 300));
    private static final Bitmap SAME = bitmap(brighten(crop(SCENE, 20, 15, 400, 300)));
    private static final Bitmap MOVED = bitmap(crop(SCENE, 36, 27, 400, 300));
    private static final Bitmap OTHER = bitmap(crop(scene(2, 440, 330), 20, 15, 400, 300));
    private static final Bitmap BLURRED = bitmap(blur(crop(SCENE, 20, 15, 400, 300), 10));

    private static Bitmap bitmap(BufferedImage image) {
        int width = image.getWidth(), height = image.getHeight();
        // getRGB returns packed ARGB ints row by row with a stride of width, the layout
        // Bitmap.createBitmap takes; TYPE_INT_RGB images report alpha 0xff, so the bitmap is
        // opaque.
        return Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width), width,
                height, Bitmap.Config.ARGB_8888);
    }

    private static double dissimilarity(Bitmap a, Bitmap b, boolean brief) {
        long first = brief ? PCTools.computeDescriptors_BRIEF(a) : PCTools.computeDescriptors(a);
        long second = brief ? PCTools.computeDescriptors_BRIEF(b) : PCTools.computeDescriptors(b);
        // The finally block releases both native handles even if the comparison throws.
        try {
            return PCTools.computeDissimilarity(first, second);
        } finally {
            PCTools.releaseDescriptors(first);
            PCTools.releaseDescriptors(second);
        }
    }

    private static double hashScore(Bitmap a, Bitmap b) {
        return PCTools.computeHashHammmingDistanceScore(PCTools.phashDigest2(a),
                PCTools.phashDigest2(b));
    }

    private static double colour(Bitmap a, Bitmap b) {
        return PCTools.computeFeatureCosineSimiliarity(PCTools.computeColorFeature(a),
                PCTools.computeColorFeature(b));
    }

    @Test
    public void descriptorsTellTheSameSceneANearOneAndAnUnrelatedOne() {
        // The plain and the BRIEF descriptors must meet the same bounds.
        for (boolean brief : new boolean[] {false, true}) {
            assertTrue(dissimilarity(PHOTO, SAME, brief) < 12);
            assertTrue(dissimilarity(PHOTO, MOVED, brief) < 25);
            assertTrue(dissimilarity(PHOTO, OTHER, brief) > 40);
        }
    }

    @Test
    public void hashColourAndTranslationScoresTellTheSameSceneFromAnUnrelatedOne() {
        assertTrue(hashScore(PHOTO, SAME) > 0.85);
        assertTrue(hashScore(PHOTO, OTHER) < 0.8);
        // An image compared with itself must score exactly 1.
        assertEquals(1.0, hashScore(PHOTO, PHOTO), 0);
        assertTrue(colour(PHOTO, SAME) > 0.97);
        assertTrue(colour(PHOTO, OTHER) < 0.9);
        float[] same = PCTools.calTranslationScore(PHOTO, MOVED, 0, 0);
        float[] other = PCTools.calTranslationScore(PHOTO, OTHER, 0, 0);
        // Only the first two entries of the translation result are checked; the shifted crop must
        // clear both bounds, and the unrelated scene must fall below both.
        assertTrue(same[0] > 0.98 && same[1] > 0.9);
        assertTrue(other[0] < 0.98 && other[1] < 0.9);
    }

    @Test
    public void ratingsTellSharpFromBlurredAndFlat() {
        Bitmap flat = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A single opaque mid-grey colour, with no edges at all.
        flat.eraseColor(0xff808080);

        assertTrue(PCTools.rateBlockWeightedBlur(PHOTO) >= 59);
        assertTrue(PCTools.rateBlockWeightedBlur(BLURRED) < 59);
        assertTrue(PCTools.rateCanny(PHOTO) < 98);
        // Images with almost no edges score close to 100 on rateCanny, above the sharp photo's
        // bound of 98.
        assertTrue(PCTools.rateCanny(BLURRED) > 99.9999);
        assertTrue(PCTools.rateCanny(flat) > 99.9999);
        assertTrue(PCTools.rateEnsemble(PHOTO) > PCTools.rateEnsemble(BLURRED));
        assertTrue(PCTools.rateEnsemble(flat) > 0);
    }

    @Test
    public void releasedOrMissingInputsGiveNeutralAnswers() {
        long handle = PCTools.computeDescriptors(PHOTO);
        // A handle is released once, and releasing 0 must also be harmless.
        PCTools.releaseDescriptors(handle);
        PCTools.releaseDescriptors(0);
        assertEquals(100, PCTools.computeDissimilarity(0, 0), 0);
        assertEquals(0, PCTools.computeDescriptors(null));
        assertEquals(0, PCTools.rateCanny(null), 0);
        // Cosine similarity of arrays of lengths 4 and 8 must give 0.
        assertEquals(0, PCTools.computeFeatureCosineSimiliarity(new short[4], new short[8]), 0);
    }
}
