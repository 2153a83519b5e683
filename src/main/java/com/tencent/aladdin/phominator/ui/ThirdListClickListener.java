/*
 * Routes taps on MainActivity's third list to the recycle bin and the About screen.
 */
package com.tencent.aladdin.phominator.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.image.ToastHelper;

class ThirdListClickListener implements AdapterView.OnItemClickListener {
    ThirdListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 0) {
            // The recycle bin opens only when recycleBinLoaded is set. About always opens, and
            // higher positions are ignored.
            if (this.activity.recycleBinLoaded) {
                this.activity.startActivity((new Intent(this.activity,
                        RecycleBinActivity.class)));
            } else {
                // R.string.af is this list's own toast, distinct from those the other two lists
                // use.
                ToastHelper.getInstance(this.activity.getApplicationContext())
                        .showResource(R.string.af);
            }
        } else if (position == 1) {
            this.activity.startActivity(
                    new Intent(this.activity, AboutActivity.class));
        }

    }

    final MainActivity activity;
}
