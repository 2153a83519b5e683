/*
 * Checks MediaLibrary against files in the served folder. Listing returns only the JPEGs, newest
 * first, each with its path, byte size, millisecond and second timestamps and pixel size. A
 * thumbnail decodes from the file, and a delete removes both the file and its listing entry.
 */
package com.tencent.aladdin.phominator.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.feature.ImageItem;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class MediaLibraryTest extends AppTestCase {

    @Test
    public void listsTheJpegsNewestFirstWithTheirSizeAndTimes() throws Exception {
        File older = jpeg("older.jpg", scene(1, 400, 300), 1700000000000L);
        File newer = jpeg("newer.jpg", scene(2, 300, 400), 1700000600000L);
        // A non-image file in the same folder must not appear in the listing.
        new File(photos, "notes.txt").createNewFile();

        List<ImageItem> images = MediaLibrary.getInstance().listImages();

        assertEquals(2, images.size());
        ImageItem first = images.get(0);
        assertEquals("newer.jpg", first.title);
        assertEquals(newer.getPath(), first.path);
        assertEquals(newer.length(), first.size);
        assertEquals(1700000600000L, first.timestampMillis);
        // The seconds value is the millisecond time divided by 1000: 1700000600000 gives
        // 1700000600.
        assertEquals(1700000600L, first.timestampSeconds);
        // The newer photo is 300 wide and 400 tall, so a swap of width and height would fail here.
        assertEquals(300, first.width);
        assertEquals(400, first.height);
        assertEquals(older.getPath(), images.get(1).path);
    }

    @Test
    public void readsEveryPhotoFromItsFileAndDeletesThroughTheStore() throws Exception {
        File file = jpeg("a.jpg", scene(1, 400, 300), System.currentTimeMillis());
        ImageItem photo = (ImageItem) MediaLibrary.getInstance().listImages().get(0);

        Bitmap bitmap = MediaLibrary.getInstance().getThumbnail(photo);
        // The thumbnail keeps the full 400 px width of the 400x300 file.
        assertEquals(400, bitmap.getWidth());

        assertTrue(MediaLibrary.getInstance().deleteImage(photo));
        assertFalse(file.exists());
        // Deleting a photo whose file is already gone reports false.
        assertFalse(MediaLibrary.getInstance().deleteImage(photo));
        assertTrue(MediaLibrary.getInstance().listImages().isEmpty());
    }
}
