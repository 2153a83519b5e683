/*
 * Checks BitmapProcessor.process and the BitmapLoader cache. process uses the EXIF orientation
 * stored at the given path to turn the passed bitmap, but only when its flag is true. A recycled
 * bitmap left in the loader's cache is not handed out; LoadTask decodes the file again.
 */
package com.tencent.aladdin.phominator.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.tencent.aladdin.phominator.AppTestCase;

import org.junit.Test;

import java.io.File;

public class BitmapProcessorTest extends AppTestCase {

    @Test
    public void turnsAFreshPhotoUprightByItsExifOrientationOnly() throws Exception {
        File turned = jpeg("turned.jpg", scene(1, 400, 300), System.currentTimeMillis());
        ExifInterface exif = new ExifInterface(turned.getPath());
        // Only turned.jpg gets the rotate-90 tag; upright.jpg is written without any orientation
        // tag.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION,
                String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File upright = jpeg("upright.jpg", scene(1, 400, 300), System.currentTimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);

        Bitmap result = BitmapProcessor.process(turned.getPath(), bitmap, true);
        // Turning a 400x300 bitmap by 90 degrees gives 300x400.
        assertEquals(300, result.getWidth());
        assertEquals(400, result.getHeight());

        // With the flag false, or for a file without rotation, the very same bitmap object comes
        // back untouched.
        assertSame(bitmap, BitmapProcessor.process(turned.getPath(), bitmap, false));
        assertSame(bitmap, BitmapProcessor.process(upright.getPath(), bitmap, true));
    }

    @Test
    public void aRecycledBitmapLeftInTheCacheIsDecodedAgain() throws Exception {
        String path = jpeg("photo.jpg", scene(1, 400, 300), System.currentTimeMillis()).getPath();
        BitmapLoader loader = BitmapLoader.getInstance();
        Bitmap stale = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The cache is left holding a recycled bitmap under the photo's path.
        loader.putCached(path, stale);
        stale.recycle();
        Bitmap[] loaded = new Bitmap[1];

        // The task runs on the test thread; idleMain then runs anything it posted to the main
        // looper before the result is read.
        new LoadTask(loader, path, new LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, String resource) {
                loaded[0] = bitmap;
            }
        }, null).run();
        idleMain();

        assertFalse(loaded[0].isRecycled());
        // The fresh bitmap is decoded from the 400x300 file.
        assertEquals(400, loaded[0].getWidth());
    }
}
