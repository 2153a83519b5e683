/*
 * Tests the recycle bin screen with two of three photos recorded through RecordManager. openBin
 * writes the JPEGs, saves records for a.jpg and b.jpg, opens the bin from home's bm row and waits
 * for the adapter to list them. One test restores every ticked photo; the other deletes one photo
 * for good after confirmation. binned() and the photos folder then show what the bin and the disk
 * still hold.
 */
package com.tencent.aladdin.phominator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.tencent.aladdin.phominator.AppTestCase;
import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.recycle.RecordManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecycleBinActivityTest extends AppTestCase {

    private static final Set<String> BINNED = Set.of("a.jpg", "b.jpg");

    /** Bins a.jpg and b.jpg of three photos, as a clean does, and opens the bin from home. */
    private RecycleBinActivity openBin() throws Exception {
        // time is advanced before each use, so a, b and c are dated 9, 8 and 7 minutes ago, one
        // minute apart.
        long time = System.currentTimeMillis() - 600000;
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"})
            jpeg(name, scene(name.charAt(0), 400, 300), time += 60000);
        List<ImageItem> photos = new ArrayList<>();
        // Only the media library's items for a.jpg and b.jpg are recorded, matched by title.
        for (Object photo : MediaLibrary.getInstance().listImages())
            if (BINNED.contains(((ImageItem) photo).title))
                photos.add((ImageItem) photo);
        RecordManager.getInstance().saveRecords(photos);

        home = Robolectric.buildActivity(MainActivity.class).setup();
        // An empty bm row answers with a toast instead of opening (see MainActivityTest), so home
        // must have loaded the records first.
        assertTrue(await(() -> home.get().recycleBinLoaded));
        RecycleBinActivity bin = (RecycleBinActivity) open(R.id.bm, 0, RecycleBinActivity.class)
                .get();
        assertTrue(await(() -> titles(bin.adapter.photos).equals(BINNED)));
        return bin;
    }

    private static int ticked(RecycleBinActivity bin) {
        int count = 0;
        for (Object photo : bin.adapter.photos)
            if (((ImageItem) photo).selected)
                count++;
        return count;
    }

    @Test
    public void selectAllThenRestoreEmptiesTheBinAndKeepsThePhotos() throws Exception {
        RecycleBinActivity bin = openBin();
        assertEquals(0, ticked(bin));
        View restore = bin.findViewById(R.id.recycle_bin_restore);
        // With nothing ticked, restore starts disabled, and select-all must enable it.
        assertFalse(restore.isEnabled());

        bin.findViewById(R.id.recycle_bin_select_all).performClick();
        assertEquals(2, ticked(bin));
        assertTrue(restore.isEnabled());
        restore.performClick();

        assertTrue(await(() -> bin.emptyText.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, bin.emptyView.getVisibility());
        assertTrue(binned().isEmpty());
        // Restoring only takes photos out of the bin: all three stay listed in the library.
        assertEquals(3, MediaLibrary.getInstance().listImages().size());
    }

    @Test
    public void deleteDeletesTheTickedPhotoForGoodAfterConfirming() throws Exception {
        RecycleBinActivity bin = openBin();
        assertTrue(tick(bin.findViewById(R.id.recycle_bin_grid), "a.jpg"));
        bin.findViewById(R.id.recycle_bin_delete).performClick();
        confirm();

        Dialog progress = ShadowDialog.getLatestDialog();
        // The delete must show bin.progressDialog, and that dialog must be dismissed once the
        // adapter holds only b.jpg.
        assertSame(bin.progressDialog, progress);
        assertTrue(await(() -> !progress.isShowing()
                && titles(bin.adapter.photos).equals(Set.of("b.jpg"))));
        // Only the ticked photo's file is gone; b.jpg stays binned and on disk.
        assertFalse(new File(photos, "a.jpg").exists());
        assertTrue(new File(photos, "b.jpg").exists());
        assertTrue(new File(photos, "c.jpg").exists());
        assertEquals(Set.of("b.jpg"), binned());
    }
}
