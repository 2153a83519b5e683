/*
 * Coordinates the recycle flow. Images marked for recycling are recorded in the recycle store with
 * their timestamps, reloaded later against the current library, and then deleted together with
 * every entry for their ids in the other stores. A single eagerly created instance keeps a raw
 * list of ChangeListener objects, which are notified after records are saved, deleted or purged;
 * loading prunes stale entries without notifying. Each mutating method edits stores in memory,
 * saves each store it touched, and only then notifies.
 */
package com.tencent.aladdin.phominator.recycle;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.receiver.RecycleReceiver;
import com.tencent.aladdin.phominator.store.RecordStore;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.serial.ListRecord;
import com.tencent.aladdin.phominator.serial.SimpleRecord;

import java.util.ArrayList;
import java.util.List;

public class RecordManager {
    /**
     * Raw list created on the first addListener; stays null until then, which the notify and
     * remove paths check.
     */
    private List listeners;

    private RecordManager() {
    }

    private static RecordManager instance = new RecordManager();

    public static RecordManager getInstance() {
        return instance;
    }

    /**
     * Edits each ListRecord in place, dropping the id from both its values and labels; a null list
     * is ignored.
     */
    private void removeKeyFromMaps(List records, Integer key) {
        if (records == null) {
            return;
        }

        for (ListRecord record : (List<ListRecord>) records) {
            record.values.remove(key);
            record.labels.remove(key);
        }
    }

    private void notifyListeners() {
        if (listeners != null) {
            for (ChangeListener l : (List<ChangeListener>) listeners) {
                l.onChanged();
            }
        }
    }

    public void addListener(ChangeListener l) {
        if (listeners == null) {
            listeners = new ArrayList();
        }

        listeners.add(l);
    }

    /**
     * Removes the images from the recycle store only. The images and the other stores are
     * untouched.
     */
    public void deleteRecords(List<ImageItem> images) {
        RecordStore store = StoreRegistry.getRecycleStore();

        for (int i = 0; i < images.size(); ++i) {
            store.remove(images.get(i).id);
        }

        store.save();

        notifyListeners();
    }

    /**
     * Returns the library images that still have a recycle-store entry, clearing their selected
     * flag.
     */
    public List<ImageItem> loadPendingRecords() {
        List<ImageItem> images = MediaLibrary.getInstance().listImages();
        RecordStore store = StoreRegistry.getRecycleStore();

        List<ImageItem> pending = new ArrayList<>();
        List<SimpleRecord> newRecords = new ArrayList<>();

        // Only images still returned by the library are kept, so entries for images that
        // disappeared are dropped here.
        for (ImageItem item : images) {
            if (store.contains(item.id)) {
                // Relies on the recycle store holding SimpleRecord entries.
                newRecords.add((SimpleRecord) store.get(item.id));

                // The selected flag is reset on each returned item.
                item.selected = false;
                pending.add(item);
            }
        }

        // drop stored entries whose images no longer exist
        if (store.getAll().size() != newRecords.size()) {
            store.replaceAll(newRecords);
            store.save();
        }

        return pending;
    }

    public void removeListener(ChangeListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    /**
     * Adds a recycle-store entry with its timestamp for each image, saves, then schedules the
     * recycle job.
     */
    public void saveRecords(List<ImageItem> images) {
        RecordStore store = StoreRegistry.getRecycleStore();

        for (int i = 0; i < images.size(); ++i) {
            ImageItem item = images.get(i);
            store.put(new SimpleRecord(item.id, item.timestampSeconds));
        }

        store.save();

        // Scheduled after saving, so the recycle job sees the new entries on disk.
        RecycleReceiver.scheduleRecycle();

        notifyListeners();
    }

    /**
     * Deletes every image that loadPendingRecords returns, pruning stale entries first.
     */
    public void removeLoadedRecords() {
        removeRecordsEverywhere(loadPendingRecords());
    }

    /**
     * Deletes each image from the library. Its id is purged from the recycle, scan and flag
     * stores and from the quick and deep list records.
     */
    public void removeRecordsEverywhere(List<ImageItem> images) {
        // The list records are fetched once, edited in place in the loop, and written back
        // afterwards.
        List quickRecords = StoreRegistry.getQuickStore().getAll();
        List deepRecords = StoreRegistry.getDeepStore().getAll();

        RecordStore recycleStore = StoreRegistry.getRecycleStore();
        RecordStore scanStore = StoreRegistry.getScanStore();
        RecordStore flagStore = StoreRegistry.getFlagStore();

        MediaLibrary mediaLibrary = MediaLibrary.getInstance();

        for (int i = 0; i < images.size(); ++i) {
            ImageItem item = images.get(i);
            int id = item.id;

            recycleStore.remove(id);
            scanStore.remove(id);
            flagStore.remove(id);

            // The image itself is deleted from the library between the store removals and the
            // list-record cleanup.
            mediaLibrary.deleteImage(item);

            removeKeyFromMaps(quickRecords, id);
            removeKeyFromMaps(deepRecords, id);
        }

        // Each store is saved once after the loop, not per image.
        recycleStore.save();
        scanStore.save();
        flagStore.save();

        // Writes the edited list records back before saving, so the stores persist the removed
        // ids.
        StoreRegistry.getQuickStore().replaceAll(quickRecords);
        StoreRegistry.getQuickStore().save();
        StoreRegistry.getDeepStore().replaceAll(deepRecords);
        StoreRegistry.getDeepStore().save();

        notifyListeners();
    }
}
