/*
 * Routes taps on MainActivity's first list to the quick and deep similar-photo comparison screens.
 * Both guards fall back to the same R.string.ac toast, and positions past 1 do nothing.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.image.ToastHelper;

/**
 * Row 0 opens only when quickCmpLoaded is set (by RefreshQuickCmpTask), and row 1 only when
 * deepCmpLoaded is set (by RefreshDeepCmpTask). Otherwise a toast shows.
 */
class FirstListClickListener implements AdapterView.OnItemClickListener {
    FirstListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            // The flag is read at tap time, so a tap that arrives before the flag is set opens
            // nothing.
            if (this.activity.quickCmpLoaded) {
                this.activity.startActivity((new Intent(this.activity,
                        SimilarilyQuickCmpActivity.class)));
            } else {
                ToastHelper.getInstance(this.activity.getApplicationContext())
                        .showResource(R.string.ac);
            }
        } else if (position == 1) {
            // Same guard for row 1, using deepCmpLoaded instead.
            if (this.activity.deepCmpLoaded) {
                this.activity.startActivity(new Intent(this.activity,
                        SimilarilyDeepCmpActivity.class));
            } else {
                ToastHelper.getInstance(this.activity.getApplicationContext())
                        .showResource(R.string.ac);
            }
        }

    }

    final MainActivity activity;
}
