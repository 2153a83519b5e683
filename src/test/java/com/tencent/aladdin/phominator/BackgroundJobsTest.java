/*
 * Runs the full launch flow on the shared album and checks what each background scan left behind,
 * both in the stores and in the counts shown on MainActivity's home lists. Every test calls
 * launchAndScan, which writes the seven album photos before MainActivity starts, so the scans see
 * all of them. The tests cover quick-compare groups and their broadcast, rate records with
 * deep-compare groups, the blur result, and the screenshot count.
 */
package com.tencent.aladdin.phominator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.group.PhotoClusterer;
import com.tencent.aladdin.phominator.group.PhotoGroupingTask;
import com.tencent.aladdin.phominator.rate.RateCache;
import com.tencent.aladdin.phominator.rate.RateRecord;
import com.tencent.aladdin.phominator.scan.ScanTask;
import com.tencent.aladdin.phominator.serial.ListRecord;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import host.HomeScreenRun;

/** The scans MainActivity starts, run to their end as the app runs them. */
public class BackgroundJobsTest extends AppTestCase {

    private void launchAndScan() throws Exception {
        shootAlbum();
        scanFromHome();
    }

    /**
     * Reads the count text in view bo of one row; the row index is a child index, so only rows
     * already laid out can be read.
     */
    private String count(int list, int row) {
        ListView view = (ListView) home.get().findViewById(list);
        return ((TextView) view.getChildAt(row).findViewById(R.id.bo)).getText().toString();
    }

    /**
     * Converts each group into a set of titles, keeping the order of the groups.
     */
    private static List<Set<String>> groupTitles(List groups) {
        List<Set<String>> result = new ArrayList<>();
        for (Object group : groups)
            result.add(titles((List) group));
        return result;
    }

    @Test
    public void quickCompareGroupsTheNearIdenticalPair() throws Exception {
        // The receiver is registered before the launch so that broadcasts sent while the scans run
        // are captured; intents without EXTRA_ORIGIN_ID are ignored, so the default 0 is never
        // recorded.
        List<Integer> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.hasExtra("EXTRA_ORIGIN_ID"))
                            announced.add(intent.getIntExtra("EXTRA_ORIGIN_ID", 0));
                    }
                }, new IntentFilter("ACTION_SIMILARILY_QUICK_CMP"));
        launchAndScan();

        List<Set<String>> groups = groupTitles(PhotoClusterer.getAllGroups());
        // Only the near-identical pair forms a quick group; the moved pair, offset 24 by 18 px,
        // does not.
        assertEquals(1, groups.size());
        assertEquals(Set.of("near_a.jpg", "near_b.jpg"), groups.get(0));
        assertEquals("1", count(R.id.bk, 0));
        // the group's broadcast names its record
        ListRecord group = (ListRecord) StoreRegistry.getQuickStore().getAll().get(0);
        // The serial of the first stored quick record must be among the ids that were broadcast.
        assertTrue(announced.contains(group.serial));
    }

    @Test
    public void rateScanRatesEveryPhotoThenDeepCompareGroupsTheMovedPair() throws Exception {
        launchAndScan();

        List<RateRecord> rates = RateCache.getInstance().getAll();
        // Six of the album's seven photos get a rate record, and every rate must be positive.
        assertEquals(6, rates.size());
        for (RateRecord rate : rates)
            assertTrue(rate.rate > 0);
        List<Set<String>> groups = groupTitles(PhotoGroupingTask.loadAllItems());
        assertTrue(groups.toString(), groups.contains(Set.of("moved_a.jpg", "moved_b.jpg")));
        assertTrue(groups.toString(), groups.contains(Set.of("near_a.jpg", "near_b.jpg")));
        // Exactly two groups: the blurred, unrelated and screenshot photos belong to none.
        assertEquals(2, groups.size());
        assertEquals("2", count(R.id.bk, 1));
    }

    @Test
    public void blurScanFlagsTheBlurredPhotoOnly() throws Exception {
        launchAndScan();

        // Neither the sharp unrelated photo nor the screenshot is flagged as blurry.
        assertEquals(Set.of("blurred.jpg"), titles(ScanTask.getSortedPhotos()));
        assertEquals("1", count(R.id.bl, 0));
    }

    @Test
    public void screenshotsAreCountedOnTheirRow() throws Exception {
        launchAndScan();
        // Under Robolectric the first count can reach the row before it is laid out; coming back
        // to the home screen counts again.
        home.pause().resume();
        assertTrue(HomeScreenRun.runServices(RuntimeEnvironment.getApplication()));

        // After the second count, the screenshot row of list bl shows the album's single
        // screenshot.
        assertEquals("1", count(R.id.bl, 1));
    }
}
