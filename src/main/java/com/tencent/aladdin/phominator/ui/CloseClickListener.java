/*
 * Finishes FullScreenImageActivity on any click, closing the full-screen view.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    CloseClickListener(FullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }

    final FullScreenImageActivity activity;
}
