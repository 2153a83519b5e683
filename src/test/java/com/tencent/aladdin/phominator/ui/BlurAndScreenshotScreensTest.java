package com.tencent.aladdin.phominator.ui;

import static com.tencent.aladdin.phominator.ui.SimilarScreensTest.binned;
import static com.tencent.aladdin.phominator.ui.SimilarScreensTest.confirm;
import static com.tencent.aladdin.phominator.ui.SimilarScreensTest.tick;
import static com.tencent.aladdin.phominator.ui.SimilarScreensTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.adapter.ImageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import host.HomeScreenRun;

/** The blurry-photos and screenshots screens, opened from their home rows after the real scans. */
public class BlurAndScreenshotScreensTest extends AppTestCase {

    private MainActivity home;

    private void scan() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(HomeScreenRun.runServices(RuntimeEnvironment.getApplication()));
    }

    private ActivityController<? extends Activity> open(int row) {
        ListView rows = (ListView) home.findViewById(R.id.bl);
        rows.performItemClick(rows.getChildAt(row), row, row);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Class<? extends Activity> screen = row == 0 ? BlurPhotoCleanActivity.class
                : ScreenshotCleanActivity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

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

    private static Set<String> ticked(Activity screen) {
        List<ImageItem> photos = new ArrayList<>();
        for (Object photo : adapter(screen).photos)
            if (((ImageItem) photo).ignored)
                photos.add((ImageItem) photo);
        return titles(photos);
    }

    private static BufferedImage blurry(long seed) {
        return blur(crop(scene(seed, 440, 330), 20, 15, 400, 300), 10);
    }

    @Test
    public void blurryScreenMovesTheTickedPhotosToTheBin() throws Exception {
        shootAlbum();
        jpeg("blurred_2.jpg", blurry(7), System.currentTimeMillis() - 60000);
        scan();
        BlurPhotoCleanActivity screen = (BlurPhotoCleanActivity) open(0).get();
        Set<String> blurred = Set.of("blurred.jpg", "blurred_2.jpg");
        assertTrue(await(() -> shown(screen).equals(blurred)));
        // blurry photos come ticked
        assertEquals(blurred, ticked(screen));

        assertTrue(tick(screen.photoGrid, "blurred_2.jpg"));
        screen.findViewById(R.id.bf).performClick();
        confirm();

        assertTrue(await(() -> shown(screen).size() == 1));
        assertEquals(Set.of("blurred_2.jpg"), shown(screen));
        assertEquals(Set.of("blurred.jpg"), binned());
    }

    @Test
    public void screenshotScreenMovesTheTickedPhotoToTheBin() throws Exception {
        shootAlbum();
        scan();
        ScreenshotCleanActivity screen = (ScreenshotCleanActivity) open(1).get();
        assertTrue(await(() -> !shown(screen).isEmpty()));
        assertEquals(Set.of("Screenshot_1.jpg"), shown(screen));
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
        scan();
        List<Set<String>> old = List.of(Set.of("blurred.jpg"), Set.of("Screenshot_1.jpg"));
        String[] keys = {"KEY_BLUR", "KEY_SCREENSHOT"};
        for (int row = 0; row < 2; row++) {
            int r = row;
            ActivityController<? extends Activity> first = open(row);
            assertTrue(await(() -> StatsPrefs.getLong2(keys[r]) > 0));
            first.pause().stop().destroy();
            ActivityController<? extends Activity> second = open(row);
            Activity again = second.get();
            assertTrue(await(() -> shown(again).equals(old.get(r))));
            assertEquals(View.GONE, historyButton(again).getVisibility());
            second.pause().stop().destroy();
        }

        long now = System.currentTimeMillis();
        jpeg("blurred_new.jpg", blurry(7), now);
        // the screenshots screen compares the file time in whole seconds
        jpeg("Screenshot_2.jpg", scene(8, 400, 300), now + 1000);
        scan();

        List<String> fresh = List.of("blurred_new.jpg", "Screenshot_2.jpg");
        for (int row = 0; row < 2; row++) {
            Activity screen = open(row).get();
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
