/*
 * Routes taps on MainActivity's second list to the blurry-photo and screenshot cleaning screens,
 * each guard with its own toast, R.string.ad for blur and R.string.ae for screenshots.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.image.ToastHelper;

/**
 * Row 0 needs blurLoaded (set by RefreshBlurryTask) and row 1 needs screenshotsLoaded (set by
 * CheckResultsTask). Other positions do nothing.
 */
class SecondListClickListener implements AdapterView.OnItemClickListener {
    SecondListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            // The flag is read at tap time, so a tap before it is set opens nothing.
            if (this.activity.blurLoaded) {
                this.activity.startActivity((new Intent(this.activity,
                        BlurPhotoCleanActivity.class)));
            } else {
                ToastHelper.getInstance(this.activity.getApplicationContext())
                        .showResource(R.string.ad);
            }
        } else if (position == 1) {
            // This flag reflects only whether recent photos exist, not the count CheckResultsTask
            // posts.
            if (this.activity.screenshotsLoaded) {
                this.activity.startActivity((new Intent(this.activity,
                        ScreenshotCleanActivity.class)));
            } else {
                ToastHelper.getInstance(this.activity.getApplicationContext())
                        .showResource(R.string.ae);
            }
        }

    }

    final MainActivity activity;
}
