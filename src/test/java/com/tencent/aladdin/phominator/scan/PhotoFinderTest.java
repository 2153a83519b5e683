/*
 * Checks PhotoFinder's screenshot search and its date order. The full search returns recent files
 * that look like screenshots by name or by a width equal to ScreenMetrics.screenWidth.
 * findPhotosSince returns only files changed after the given time. The comparators must return 0
 * for items with equal fields.
 */
package com.tencent.aladdin.phominator.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.ScreenMetrics;
import com.tencent.aladdin.phominator.feature.ImageItem;

import org.junit.Test;

import java.util.List;

public class PhotoFinderTest extends AppTestCase {

    @Test
    public void findsScreenshotsByNameOrScreenSizeAndOnlyNewOnesSinceAVisit() throws Exception {
        long now = System.currentTimeMillis();
        // Eight days old, this screenshot lies well outside a recent search.
        jpeg("Screenshot_old.jpg", scene(1, 400, 300), now - 8 * 86400000L);
        jpeg("screen.jpg", scene(2, ScreenMetrics.screenWidth, 300), now - 60000);
        jpeg("photo.jpg", scene(3, 400, 300), now - 60000);

        List<ImageItem> all = PhotoFinder.findRecentPhotos();
        assertEquals(2, all.size());
        // Two of the three files are returned, and a result is selected exactly when its title
        // starts with Screenshot.
        for (ImageItem shot : all)
            assertEquals(shot.title.startsWith("Screenshot"), shot.selected);

        // No file has been changed after now yet, so a visit at now finds nothing new.
        assertTrue(PhotoFinder.findPhotosSince(now).isEmpty());
        // Five seconds after now, so the file falls after the visit time.
        jpeg("Screenshot_new.jpg", scene(4, 400, 300), now + 5000);
        List<ImageItem> fresh = PhotoFinder.findPhotosSince(now);
        assertEquals(1, fresh.size());
        assertEquals("Screenshot_new.jpg", fresh.get(0).title);
        // Screenshots found since a visit come back unselected.
        assertFalse(fresh.get(0).selected);
    }

    @Test
    public void photosTakenAtOneTimeSortAsEqual() {
        ImageItem photo = new ImageItem(), twin = new ImageItem();
        // Default items share one time, so both orders must report a tie.
        assertEquals(0, new PhotoOrderComparator().compare(photo, twin));
        assertEquals(0, new RecentOrderComparator().compare(photo, twin));
    }
}
