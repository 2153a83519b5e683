/*
 * Runs the two compare screens on the album that shootAlbum writes, after scanFromHome has run the
 * scans. The quick screen groups only the NEAR pair; the deep screen groups the MOVED pair too.
 * The helpers read the adapter's groups as sets of title sets and read the ticked photos as
 * titles, so order never matters. tick toggles one photo by title. The tests cover binning,
 * group-row actions, and how history groups appear once a screen's StatsPrefs key is set.
 */
package com.tencent.aladdin.phominator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.adapter.GroupAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The quick- and deep-compare screens, opened from their home rows after the real scans. */
public class SimilarScreensTest extends AppTestCase {

    /**
     * The pair that both scans group.
     */
    static final Set<String> NEAR = Set.of("near_a.jpg", "near_b.jpg");

    /**
     * The pair that only the deep scan groups.
     */
    static final Set<String> MOVED = Set.of("moved_a.jpg", "moved_b.jpg");

    /**
     * Row 0 of bk opens the quick screen; any other row opens the deep one.
     */
    private ActivityController<? extends Activity> open(int row) {
        return open(R.id.bk, row, row == 0 ? SimilarilyQuickCmpActivity.class
                : SimilarilyDeepCmpActivity.class);
    }

    private static GroupAdapter adapter(Activity screen) {
        return ((SimilarGroupsActivity) screen).adapter;
    }

    private static View historyButton(Activity screen) {
        return ((SimilarGroupsActivity) screen).historyButton;
    }

    /**
     * Group order and photo order are dropped, because the tests check only which photos are
     * grouped together.
     */
    private static Set<Set<String>> shown(Activity screen) {
        Set<Set<String>> groups = new HashSet<>();
        for (Object group : adapter(screen).groups)
            groups.add(titles((List) group));
        return groups;
    }

    private static Set<String> ticked(Activity screen) {
        List<ImageItem> photos = new ArrayList<>();
        for (Object group : adapter(screen).groups)
            for (Object photo : (List) group)
                if (((ImageItem) photo).selected)
                    photos.add((ImageItem) photo);
        return titles(photos);
    }

    @Test
    public void quickScreenMovesTheTickedPhotosToTheBin() throws Exception {
        shootAlbum();
        scanFromHome();
        SimilarilyQuickCmpActivity screen = (SimilarilyQuickCmpActivity) open(0).get();
        assertTrue(await(() -> !screen.adapter.groups.isEmpty()));
        assertEquals(Set.of(NEAR), shown(screen));
        // all but the group's first (best) photo come ticked
        ImageItem best = (ImageItem) ((List) screen.adapter.groups.get(0)).get(0);
        Set<String> rest = new TreeSet<>(NEAR);
        rest.remove(best.title);
        assertEquals(rest, ticked(screen));

        // tick toggles, so ticking the best photo leaves the whole NEAR group ticked. Cleaning
        // then bins both photos, and the emptied group leaves the list.
        assertTrue(tick(screen.groupList, best.title));
        screen.findViewById(R.id.similar_clean).performClick();
        confirm();

        assertTrue(await(() -> screen.adapter.groups.isEmpty()));
        assertEquals(NEAR, binned());
    }

    @Test
    public void aGroupTitleBinsItsTickedPhotosAndATapShowsThePhotoFullScreen() throws Exception {
        shootAlbum();
        scanFromHome();
        SimilarilyQuickCmpActivity screen = (SimilarilyQuickCmpActivity) open(0).get();
        assertTrue(await(() -> screen.groupList.getChildCount() > 0));
        View group = screen.groupList.getChildAt(0);
        // Taken before any click, because the cb click must bin exactly these photos.
        Set<String> ticked = ticked(screen);

        // c3 in a group row must start FullScreenImageActivity; only the started Intent is
        // checked, and the activity is not built.
        group.findViewById(R.id.c3).performClick();
        assertEquals(FullScreenImageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        group.findViewById(R.id.cb).performClick();
        assertTrue(await(() -> binned().equals(ticked)));
        assertTrue(screen.adapter.groups.isEmpty());
    }

    @Test
    public void deepScreenMovesTheTickedPhotosToTheBin() throws Exception {
        shootAlbum();
        scanFromHome();
        SimilarilyDeepCmpActivity screen = (SimilarilyDeepCmpActivity) open(1).get();
        assertTrue(await(() -> screen.adapter.groups.size() == 2));
        assertEquals(Set.of(MOVED, NEAR), shown(screen));
        // moved_a and near_a come unticked.
        assertEquals(Set.of("moved_b.jpg", "near_b.jpg"), ticked(screen));

        // Unticking near_b leaves NEAR with nothing ticked, so only moved_b is binned. MOVED is
        // then left with one photo and no longer shows, while NEAR stays.
        assertTrue(tick(screen.groupList, "near_b.jpg"));
        screen.findViewById(R.id.similar_clean).performClick();
        confirm();

        assertTrue(await(() -> screen.adapter.groups.size() == 1));
        assertEquals(Set.of(NEAR), shown(screen));
        assertEquals(Set.of("moved_b.jpg"), binned());
    }

    @Test
    public void withNothingNewBothScreensShowTheirHistoryAndOfferItBesideNewGroups()
            throws Exception {
        shootAlbum();
        scanFromHome();
        // The groups each row must keep as history: index 0 for the quick screen, 1 for the deep
        // one.
        List<Set<Set<String>>> old = List.of(Set.of(NEAR), Set.of(MOVED, NEAR));
        String[] keys = {"KEY_QUICK_CMP", "KEY_DEEP_CMP"};
        for (int row = 0; row < 2; row++) {
            int r = row;
            ActivityController<? extends Activity> first = open(row);
            // The first visit must set the row's StatsPrefs key to a positive value before it is
            // destroyed. On the second visit, with no new photos, the same groups return and the
            // history button stays hidden.
            assertTrue(await(() -> StatsPrefs.getLong(keys[r]) > 0));
            first.pause().stop().destroy();
            ActivityController<? extends Activity> second = open(row);
            Activity again = second.get();
            assertTrue(await(() -> shown(again).equals(old.get(r))));
            assertEquals(View.GONE, historyButton(again).getVisibility());
            second.pause().stop().destroy();
        }

        long time = System.currentTimeMillis();
        // new_a is a 400×300 crop from inside a 440×330 scene, offset by 20 and 15. new_b is a
        // brightened copy one second newer, and both scans must group the two.
        BufferedImage image = crop(scene(6, 440, 330), 20, 15, 400, 300);
        jpeg("new_a.jpg", image, time);
        jpeg("new_b.jpg", brighten(image), time + 1000);
        scanFromHome();

        Set<String> fresh = Set.of("new_a.jpg", "new_b.jpg");
        for (int row = 0; row < 2; row++) {
            Activity screen = open(row).get();
            // With a new group found, each screen first shows only that group, with the history
            // button visible. Clicking the button adds the old groups and hides it.
            assertTrue(await(() -> historyButton(screen).getVisibility() == View.VISIBLE));
            assertEquals(Set.of(fresh), shown(screen));

            historyButton(screen).performClick();
            Set<Set<String>> all = new HashSet<>(old.get(row));
            all.add(fresh);
            assertTrue(await(() -> shown(screen).equals(all)));
            assertEquals(View.GONE, historyButton(screen).getVisibility());
        }
    }
}
