/*
 * Shows the about screen. Its back button finishes the activity, and its feedback button opens an
 * http address, built from StatsPrefs' query string, through a VIEW intent.
 */
package com.tencent.aladdin.phominator.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.image.ToastHelper;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.z);
    }

    public void back(View v) {
        finish();
    }

    public void feedback(View v) {
        String query = StatsPrefs.buildQueryString();
        try {
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("http://feedback.example/feedback/?" + query)));
        } catch (ActivityNotFoundException aEx) {
            ToastHelper.getInstance(getApplicationContext()).showResource(
                    R.string.an);
        }
    }
}
