package com.tencent.aladdin.phominator.jni;

import android.graphics.Bitmap;

public class PCTools {
	
    /**
     * A native method that is implemented by the 'pc' native library,
     * which is packaged with this application.
     */
    public static native long computeDescriptors(Bitmap j_mat);
    public static native long computeDescriptors_BRIEF(Bitmap j_mat);
    public static native short[] colorFeature(Bitmap j_mat, int block_size);
    public static native void releaseDescriptors(long j_desc);
    public static native void releaseFeature(long feat);
    public static native double computeFeatureCosineSimiliarity(short[] f1, short[] f2);
    public static native double computeDissimilarity(long j_desc1, long j_desc2);
    public static native double computeHashHammmingDistanceScore(long hash1, long hash2);
    public static native float rateBlockWeightedBlur(Bitmap j_mat);
    public static native float rateCanny(Bitmap j_mat);
    public static native float rateEnsemble(Bitmap j_mat);
    public static native long phashDigest2(Bitmap j_mat);
    public static native float[] calTranslationScore(Bitmap j_mat1, Bitmap j_mat2, float x, float y);

    /**
     * A wrapper in Java to handle the details of parameter assignment
     */
    public static short[] computeColorFeature(Bitmap j_mat) {
    	// Same native call with block size 8; the small variant passes 4.
    	return colorFeature(j_mat, 8);
    }
    
    public static short[] computeColorFeatureSmall(Bitmap j_mat) {
    	return colorFeature(j_mat, 4);
    }

    /**
     * Load 'pc' native library before using this application.
     */
    static {
        // Loads libpc when the class is first used; if loading fails, that first use throws
        // UnsatisfiedLinkError and no native method here can run.
        System.loadLibrary("pc");
    }
}
