/*
 * Drives the blurry-photos and screenshots screens as a user would. Each test writes the album,
 * runs the home scans, opens a screen from row 0 or 1 of list bl, and waits for its adapter to
 * fill, since loading runs off the main thread. The helpers hide the different field names of the
 * two activities. Ticking a cell and confirming the dialog moves ticked photos to the bin. On a
 * revisit with nothing new a screen shows its history; with new photos it shows only those, plus a
 * history button that brings the old ones back.
 */
package com.tencent.aladdin.phominator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.adapter.ImageAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The blurry-photos and screenshots screens, opened from their home rows after the real scans. */
public class BlurAndScreenshotScreensTest extends AppTestCase {

    /**
     * Row 0 opens the blurry screen; any other row opens the screenshots screen.
     */
    private ActivityController<? extends Activity> open(int row) {
        return open(R.id.bl, row, row == 0 ? BlurPhotoCleanActivity.class
                : ScreenshotCleanActivity.class);
    }

    /**
     * Both screens keep an ImageAdapter, but under different field names.
     */
    private static ImageAdapter adapter(Activity screen) {
        return screen instanceof BlurPhotoCleanActivity
                ? ((BlurPhotoCleanActivity) screen).photoAdapter
                : ((ScreenshotCleanActivity) screen).adapter;
    }

    private static Set<String> shown(Activity screen) {
        return titles(adapter(screen).photos);
    }

    private static View historyButton(Activity screen) {
        return screen instanceof BlurPhotoCleanActivity
                ? ((BlurPhotoCleanActivity) screen).historyButton
                : ((ScreenshotCleanActivity) screen).historyButton;
    }

    /**
     * A photo counts as ticked when its selected flag is set.
     */
    private static Set<String> ticked(Activity screen) {
        List<ImageItem> photos = new ArrayList<>();
        for (Object photo : adapter(screen).photos)
            if (((ImageItem) photo).selected)
                photos.add((ImageItem) photo);
        return titles(photos);
    }

    private static BufferedImage blurry(long seed) {
        // Made the same way as the album's blurred.jpg, but from a different seed.
        return blur(crop(scene(seed, 440, 330), 20, 15, 400, 300), 10);
    }

    @Test
    public void blurryScreenMovesTheTickedPhotosToTheBin() throws Exception {
        shootAlbum();
        // Written before the scan runs, so both blurry photos are found.
        jpeg("blurred_2.jpg", blurry(7), System.currentTimeMillis() - 60000);
        scanFromHome();
        BlurPhotoCleanActivity screen = (BlurPhotoCleanActivity) open(0).get();
        Set<String> blurred = Set.of("blurred.jpg", "blurred_2.jpg");
        assertTrue(await(() -> shown(screen).equals(blurred)));
        // blurry photos come ticked
        assertEquals(blurred, ticked(screen));

        // Clicking the tick of an already ticked photo unticks it, so only blurred.jpg stays
        // ticked.
        assertTrue(tick(screen.photoGrid, "blurred_2.jpg"));
        screen.findViewById(R.id.bf).performClick();
        // confirm accepts the latest dialog, which must be the AlertDialog opened by this click.
        confirm();

        assertTrue(await(() -> shown(screen).size() == 1));
        assertEquals(Set.of("blurred_2.jpg"), shown(screen));
        // Only the photo still ticked went to the bin.
        assertEquals(Set.of("blurred.jpg"), binned());
    }

    @Test
    public void screenshotScreenMovesTheTickedPhotoToTheBin() throws Exception {
        shootAlbum();
        scanFromHome();
        ScreenshotCleanActivity screen = (ScreenshotCleanActivity) open(1).get();
        assertTrue(await(() -> !shown(screen).isEmpty()));
        assertEquals(Set.of("Screenshot_1.jpg"), shown(screen));
        // Screenshots start unticked, unlike blurry photos.
        assertTrue(ticked(screen).isEmpty());

        assertTrue(tick(screen.photoGrid, "Screenshot_1.jpg"));
        screen.findViewById(R.id.screenshot_clean).performClick();
        confirm();

        assertTrue(await(() -> shown(screen).isEmpty()));
        assertEquals(Set.of("Screenshot_1.jpg"), binned());
    }

    @Test
    public void withNothingNewBothScreensShowTheirHistoryAndOfferItBesideNewPhotos()
            throws Exception {
        shootAlbum();
        scanFromHome();
        // Indexed by row: row 0 holds the blurry result, row 1 the screenshot result.
        List<Set<String>> old = List.of(Set.of("blurred.jpg"), Set.of("Screenshot_1.jpg"));
        String[] keys = {"KEY_BLUR", "KEY_SCREENSHOT"};
        for (int row = 0; row < 2; row++) {
            // The lambdas below need an effectively final copy of the loop index.
            int r = row;
            ActivityController<? extends Activity> first = open(row);
            // Waits until the screen has stored its visit time under its key, then destroys it so
            // the next open counts as a revisit.
            assertTrue(await(() -> StatsPrefs.getLong(keys[r]) > 0));
            first.pause().stop().destroy();
            ActivityController<? extends Activity> second = open(row);
            Activity again = second.get();
            // With nothing new since the last visit, the screen shows its earlier result and hides
            // the history button.
            assertTrue(await(() -> shown(again).equals(old.get(r))));
            assertEquals(View.GONE, historyButton(again).getVisibility());
            second.pause().stop().destroy();
        }

        long now = System.currentTimeMillis();
        jpeg("blurred_new.jpg", blurry(7), now);
        // the screenshots screen compares the file time in whole seconds
        jpeg("Screenshot_2.jpg", scene(8, 400, 300), now + 1000);
        // Rescanning from home finds the new files and replaces home with a new MainActivity.
        scanFromHome();

        List<String> fresh = List.of("blurred_new.jpg", "Screenshot_2.jpg");
        for (int row = 0; row < 2; row++) {
            Activity screen = open(row).get();
            // New photos are shown alone, with the history button visible; clicking it adds the
            // earlier result and hides the button again.
            assertTrue(await(() -> historyButton(screen).getVisibility() == View.VISIBLE));
            assertEquals(Set.of(fresh.get(row)), shown(screen));

            historyButton(screen).performClick();
            Set<String> all = new HashSet<>(old.get(row));
            all.add(fresh.get(row));
            assertTrue(await(() -> shown(screen).equals(all)));
            assertEquals(View.GONE, historyButton(screen).getVisibility());
        }
    }
}
