/*
 * No-op progress callbacks; subclasses override only the stages they need.
 */
package com.tencent.aladdin.phominator.rate;

public class ProgressListener {
    public void onStart() {
    }

    public void onProgress(int progress, int total) {
    }

    public void onFinish() {
    }
}
