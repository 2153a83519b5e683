/*
 * Shows one photo full screen. A placeholder drawable is set at once, then BitmapLoader loads the
 * file at the intent's path through ImageLoadCallback, which also receives the item's id. launch
 * builds that intent from an ImageItem.
 */
package com.tencent.aladdin.phominator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.image.BitmapLoader;

public class FullScreenImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ah);

        ImageView imageView = (ImageView) findViewById(com.tencent.aladdin.phominator.R.id.c3);
        imageView.setImageResource(R.drawable.a4);
        findViewById(R.id.c_).setOnClickListener(new CloseClickListener(this));

        // 0 when the extra is missing; without a path, the placeholder stays.
        int serial = getIntent().getIntExtra("id", 0);
        String path = getIntent().getStringExtra("path");

        if (path != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The target size is the screen less 100 pixels each way; for example, a 1080x1920
            // screen asks for 980x1820.
            BitmapLoader.getInstance().loadUrgent(path,
                    new Point(dm.widthPixels - 100, dm.heightPixels - 100),
                    new ImageLoadCallback(this, serial, imageView));
        }
    }

    /**
     * Passes the item's id along with its path.
     */
    public static void launch(Context ctx, ImageItem item) {
        Intent intent = new Intent(ctx, FullScreenImageActivity.class);
        intent.putExtra("id", item.id);
        intent.putExtra("path", item.path);

        ctx.startActivity(intent);
    }

}
