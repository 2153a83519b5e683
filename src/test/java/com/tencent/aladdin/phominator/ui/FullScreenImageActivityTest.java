/*
 * Checks the full-screen photo screen end to end. A 400×300 JPEG is written and passed to
 * FullScreenImageActivity.launch from a plain caller activity, and the Intent that call started
 * builds the screen. The test waits for the c3 ImageView to hold a bitmap 400 pixels wide, then
 * clicks c_ and expects the screen to be finishing.
 */
package com.tencent.aladdin.phominator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.feature.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

public class FullScreenImageActivityTest extends AppTestCase {

    @Test
    public void showsThePhotoAndClosesOnItsCloseView() throws Exception {
        ImageItem item = new ImageItem();
        item.id = 7;
        item.path = jpeg("a.jpg", scene(1, 400, 300), System.currentTimeMillis()).getPath();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts an activity from caller, and the Intent is taken back from caller's
        // shadow, so the screen is built from exactly what launch sent.
        FullScreenImageActivity.launch(caller, item);
        ActivityController<FullScreenImageActivity> controller = Robolectric.buildActivity(
                FullScreenImageActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        FullScreenImageActivity activity = controller.get();
        ImageView image = (ImageView) activity.findViewById(R.id.c3);

        // The width of 400 ties the drawable to the photo written above rather than to any other
        // bitmap.
        assertTrue(await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 400));

        activity.findViewById(R.id.c_).performClick();
        assertTrue(activity.isFinishing());
    }
}
