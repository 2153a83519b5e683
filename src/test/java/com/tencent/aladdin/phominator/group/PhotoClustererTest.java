/*
 * Checks that PhotoClusterer, run synchronously on the test thread, forms no group from copies too
 * far apart in time or differing in size. It also checks that the photo and group comparators
 * return 0 for ties.
 */
package com.tencent.aladdin.phominator.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.feature.ImageItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.util.List;

public class PhotoClustererTest extends AppTestCase {

    @Test
    public void leavesOutCopiesTakenOverAnHourApartOrAtAnotherSize() throws Exception {
        // Starting three hours back keeps the copy taken two hours later in the past.
        long time = System.currentTimeMillis() - 3 * 3600000L;
        BufferedImage photo = scene(1, 400, 300);
        jpeg("a.jpg", photo, time);
        jpeg("later.jpg", brighten(photo), time + 2 * 3600000L);
        // The same seed at 360x270 draws a related scene one minute later, differing in pixel
        // size.
        jpeg("smaller.jpg", scene(1, 360, 270), time + 60000);

        new PhotoClusterer(RuntimeEnvironment.getApplication(), null).run();

        assertTrue(PhotoClusterer.getAllGroups().isEmpty());
    }

    @Test
    public void photosAndGroupsThatTieSortAsEqual() {
        ImageItem photo = new ImageItem(), twin = new ImageItem();
        // Default-constructed items have equal fields, so every comparator must report a tie, both
        // for single items and for one-item lists.
        assertEquals(0, new StatusComparator().compare(photo, twin));
        assertEquals(0, new FlaggedComparator().compare(photo, twin));
        assertEquals(0, new GroupHeadComparator().compare(List.of(photo), List.of(twin)));
        assertEquals(0, new ListHeadComparator().compare(List.of(photo), List.of(twin)));
    }
}
