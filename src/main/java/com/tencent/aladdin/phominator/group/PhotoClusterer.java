/*
 * Finds groups of near-duplicate photos, stores them, and later rebuilds display lists from the
 * stored records. run() calls buildClusters, which forms candidate lists of photos that pass the
 * isWithinHour and sameSize test against a list head. createCluster keeps the members that
 * HashComparator finds duplicate and not different from that head, and run merges each result into
 * the quick store's groups, then saves them with the flag records. Once flag records exist, only
 * new, timestamp-changed or not-quick-compared photos are clustered again. The static buildGroups
 * merges stored records that share an ID into score-ordered lists.
 */
package com.tencent.aladdin.phominator.group;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.compare.HashComparator;
import com.tencent.aladdin.phominator.store.RecordStore;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.feature.ColorHistogramFeature;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.image.ListUtils;
import com.tencent.aladdin.phominator.image.TimeUtil;
import com.tencent.aladdin.phominator.serial.FlagRecord;
import com.tencent.aladdin.phominator.serial.ListRecord;
import com.tencent.aladdin.phominator.serial.NumericRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoClusterer implements Runnable {

	private MediaLibrary photoStore;
	private RecordStore flagStore;
	private RecordStore groupStore;
	private HashComparator similarityChecker;
	/**
	 * Never null; a null constructor argument becomes a ClusterListener whose callbacks do
	 * nothing.
	 */
	private ClusterListener listener;

	/**
	 * Number of progress steps expected: 1 plus the photos in any candidate cluster.
	 */
	private int total;
	private int processed;
	/**
	 * The processed value at which advanceProgress next reports; it is never above total.
	 */
	private int reported = 0;
	/**
	 * Stored quick-store groups; run merges new clusters into them and writes the list back.
	 */
	private List<ListRecord> groups;
	/**
	 * Candidate lists; the first photo of each is the master that createCluster compares the rest
	 * against.
	 */
	private List<List<ColorHistogramFeature>> clusters;
	/**
	 * Flag records of all current candidates; run writes exactly these back to the flag store.
	 */
	private Map<Integer, FlagRecord> statsById;
	private SparseArray<ColorHistogramFeature> photosById;
	/**
	 * A photo in several candidate clusters counts only once toward total.
	 */
	private Set<ColorHistogramFeature> groupedIds;

	public PhotoClusterer(Context context, ClusterListener listener) {
		if (listener == null) {
			this.listener = new ClusterListener();
		} else {
			this.listener = listener;
		}
		this.photoStore = MediaLibrary.getInstance();
		this.flagStore = StoreRegistry.getFlagStore();
		this.groupStore = StoreRegistry.getQuickStore();
		this.similarityChecker = new HashComparator(context);
	}

	/**
	 * Returns all photo clusters found.
	 */
	public static List<List<ImageItem>> getAllGroups() {
		List<ListRecord> groups = StoreRegistry.getQuickStore().getAll();
		return buildGroups(groups);
	}

	/**
	 * Keeps the records whose timestamp is strictly greater than the given value.
	 */
	public static List<ListRecord> getRecordsAfter(long timestamp) {
		List<ListRecord> result = new ArrayList<ListRecord>();
		List<ListRecord> groups = StoreRegistry.getQuickStore().getAll();
		for (ListRecord record : groups) {
			if (record.timestamp > timestamp) {
				result.add(record);
			}
		}
		return result;
	}

	private List<ColorHistogramFeature> filterCandidates(
			List<ImageItem> photoItems) {
		List<ColorHistogramFeature> photos = new ArrayList<ColorHistogramFeature>();
		for (ImageItem photoItem : photoItems) {
			// Only items passing exists() that are not screenshots become candidates.
			if (photoItem.exists() && !photoItem.isScreenshot()) {
				ColorHistogramFeature photo = new ColorHistogramFeature(
						photoItem);
				photos.add(photo);
			}
		}
		return photos;
	}

	/**
	 * Reports only once processed reaches reported, then raises that threshold by total/10000, at
	 * least 1. With total 25000 every second step is reported; below 20000 every step is. The
	 * report shows processed before value is added.
	 */
	private void advanceProgress(int value) {
		if (processed >= reported) {
			if (processed > total) {
				processed = total;
			}
			listener.onProgress(processed, total);
			int interval = total / 10000;
			interval = interval >= 1 ? interval : 1;
			reported += interval;
			if (reported > total) {
				reported = total;
			}
		}
		processed += value;
	}

	/**
	 * Links every id after the first to the list's first id; a later call overwrites an earlier
	 * link for the same id.
	 */
	private static void linkToHead(List<Integer> group, SparseIntArray links) {
		if (group.size() >= 1) {
			Integer head = group.get(0);
			for (int i = 1; i < group.size(); ++i) {
				links.put(group.get(i), head);
			}
		}
	}

	public static List<List<ImageItem>> groupRecordsAfter(long timestamp) {
		List<ListRecord> records = getRecordsAfter(timestamp);
		return buildGroups(records);
	}

	private void buildClusters() {
		processed = 0;
		reported = 0;
		// Counts the step that run reports right after this method returns.
		total = 1;
		clusters = new ArrayList<List<ColorHistogramFeature>>();
		statsById = new HashMap<Integer, FlagRecord>();
		photosById = new SparseArray<ColorHistogramFeature>();
		groupedIds = new HashSet<ColorHistogramFeature>();

		groups = groupStore.getAll();
		List<ColorHistogramFeature> photos = filterCandidates(photoStore
				.listImages());
		List<FlagRecord> stats = flagStore.getAll();

		// With no flag records, stored groups are dropped, and every candidate gets a new flag
		// record and is clustered.
		if (stats == null || stats.isEmpty()) {
			groups.clear();
			for (ColorHistogramFeature photo : photos) {
				int serial = photo.id;
				FlagRecord stat = new FlagRecord(serial,
						photo.timestampSeconds);
				statsById.put(serial, stat);
				photosById.put(serial, photo);
			}
			clusterNeighbors(photos);
			return;
		}

		for (ColorHistogramFeature photo : photos) {
			photosById.put(photo.id, photo);
		}

		// Shadows the field; only records of current candidates reach the field, so records of
		// photos no longer listed are not written back.
		SparseArray<FlagRecord> statsById = new SparseArray<FlagRecord>();
		for (FlagRecord stat : stats) {
			statsById.put(stat.serial, stat);
		}

		List<ColorHistogramFeature> update = new ArrayList<ColorHistogramFeature>();
		List<ColorHistogramFeature> similar = new ArrayList<ColorHistogramFeature>();
		List<ColorHistogramFeature> seen = new ArrayList<ColorHistogramFeature>();
		// New photos and photos with a changed timestamp are re-clustered; already compared photos
		// serve only as anchors in the loop below.
		for (ColorHistogramFeature photo : photos) {
			FlagRecord stat = statsById.get(photo.id);
			if (stat == null) {
				stat = new FlagRecord(photo.id, photo.timestampSeconds);
				similar.add(photo);
			} else if (stat.timestampSeconds != photo.timestampSeconds) {
				similar.add(photo);
				update.add(photo);
				stat.timestampSeconds = photo.timestampSeconds;
			} else if (stat.isQuickCompared()) {
				seen.add(photo);
			} else {
				similar.add(photo);
			}
			this.statsById.put(stat.serial, stat);
		}

		// The boxed Integer makes remove drop the element equal to the id, not the element at that
		// index.
		for (ListRecord record : groups) {
			for (ColorHistogramFeature photo : update) {
				Integer id = photo.id;
				record.values.remove(id);
				record.labels.remove(id);
			}
		}

		if (similar.isEmpty()) {
			return;
		}

		// Each anchor heads a candidate with every new or changed photo that passes the test;
		// anchors are never paired with each other.
		for (ColorHistogramFeature photo : seen) {
			List<ColorHistogramFeature> similarToPhoto = new ArrayList<ColorHistogramFeature>();
			similarToPhoto.add(photo);
			for (ColorHistogramFeature photo2 : similar) {
				if (TimeUtil.isWithinHour(photo.timestampSeconds,
						photo2.timestampSeconds)
						&& photo.sameSize(photo2)) {
					similarToPhoto.add(photo2);
				}
			}

			if (similarToPhoto.size() > 1) {
				clusters.add(similarToPhoto);
				groupedIds.addAll(similarToPhoto);
			}
		}

		clusterNeighbors(similar);
	}

	/**
	 * Pairs each photo with every later one, so candidates overlap: if A, B and C all pass, the
	 * candidates are [A, B, C] and [B, C].
	 */
	private void clusterNeighbors(List<ColorHistogramFeature> photos) {
		int count = photos.size();
		for (int start = 0; start < count - 1; ++start) {
			ColorHistogramFeature photo = photos.get(start);
			List<ColorHistogramFeature> similarToPhoto = new ArrayList<ColorHistogramFeature>();
			similarToPhoto.add(photo);
			for (int next = start + 1; next < count; ++next) {
				ColorHistogramFeature otherPhoto = photos.get(next);
				if (TimeUtil.isWithinHour(photo.getTimestamp(),
						otherPhoto.getTimestamp())
						&& photo.sameSize(otherPhoto)) {
					similarToPhoto.add(otherPhoto);
				}
			}

			if (similarToPhoto.size() > 1) {
				clusters.add(similarToPhoto);
				groupedIds.addAll(similarToPhoto);
			}
		}
		// In the incremental path groupedIds already holds the anchor clusters, so their photos
		// count too.
		total += groupedIds.size();
	}

	/**
	 * The first photo is the master. Others join only when the comparison finds them duplicate and
	 * not different. A photo's selected flag records that its progress step was counted, so a photo
	 * in several clusters advances progress only once.
	 */
	private ListRecord createCluster(List<ColorHistogramFeature> photos) {
		ListRecord group = new ListRecord();
		ColorHistogramFeature master = photos.get(0);
		Integer masterId = master.id;
		group.values.add(masterId);

		int photoCount = photos.size();
		// Read before the loop: a master already flagged as a member of an earlier cluster has
		// already had its step counted.
		boolean ignoreMaster = master.selected == false;
		for (int i = 1; i < photoCount; ++i) {
			ColorHistogramFeature photo = photos.get(i);
			int serial = photo.id;
			if (photo.selected == false) {
				photo.selected = true;
				reportStep();
			}

			MatchPair pair = similarityChecker.compare(master, photo);
			if (pair.different == false && pair.duplicate) {
				group.values.add(serial);
				// Never null, because buildClusters stores a flag record for every candidate.
				FlagRecord stat = this.statsById.get(serial);
				stat.selected = true;
			}

			// Releases the reference that run retained for this membership.
			photo.releaseRef();
		}

		master.releaseRef();
		if (ignoreMaster) {
			master.selected = true;
			reportStep();
		}

		if (group.values.size() < 2 && group.labels.isEmpty()) {
			group = null;
		} else {
			FlagRecord stat = this.statsById.get(masterId);
			stat.selected = true;
		}
		return group;
	}

	private void reportStep() {
		advanceProgress(1);
	}

	/**
	 * Records that share any id merge transitively. From [1,2], [3,4], [2,3], taking [1,2] pulls
	 * in [2,3] and then [3,4], giving ids 1 to 4 with links 2 to 1, 3 to 2 and 4 to 3.
	 */
	private static List<List<ImageItem>> buildGroups(
			List<ListRecord> records) {
		List<List<ImageItem>> groups = new ArrayList<List<ImageItem>>();
		RecordStore flagStore = StoreRegistry.getFlagStore();
		if (records.isEmpty()) {
			return groups;
		}

		LinkedList<ListRecord> pending = new LinkedList<ListRecord>(
				records);
		RecordStore recycleStore = StoreRegistry.getRecycleStore();
		List<ImageItem> items = MediaLibrary.getInstance().listImages();
		SparseArray<ImageItem> photosById = new SparseArray<ImageItem>();
		for (ImageItem photo : items) {
			photosById.put(photo.id, photo);
		}

		SparseArray<NumericRecord> scoresById = new SparseArray<NumericRecord>();
		RecordStore scoreStore = StoreRegistry.getScanStore();
		List<NumericRecord> scores = scoreStore.getAll();
		for (NumericRecord scoreRecord : scores) {
			scoresById.put(scoreRecord.serial, scoreRecord);
		}

		while (pending.isEmpty() == false) {
			ListRecord record = pending.removeFirst();
			if (record.values.isEmpty()) {
				continue;
			}

			SparseIntArray links = new SparseIntArray();
			Integer masterId = record.values.get(0);
			ImageItem master = photosById.get(masterId);
			// The record is skipped when its master is no longer listed or is in the recycle store.
			if (master == null || recycleStore.contains(masterId)) {
				continue;
			}

			Set<Integer> linked = new HashSet<Integer>(record.values);
			linkToHead(record.values, links);

			// Merge every pending record that shares an ID with this group
			boolean merged = true;
			// The scan restarts after each merge, since the removal ends the iteration and the new
			// ids may match records already passed.
			while (merged) {
				merged = false;
				for (Iterator<ListRecord> it = pending.iterator(); it
						.hasNext();) {
					ListRecord pair = it.next();
					for (Integer serial : pair.values) {
						if (linked.contains(serial)) {
							merged = true;
							linked.addAll(pair.values);
							break;
						}
					}

					if (merged) {
						linkToHead(pair.values, links);
						it.remove();
						break;
					}
				}
			}

			linked.remove(masterId);
			if (linked.size() < 1) {
				continue;
			}

			List<ImageItem> photos = new ArrayList<ImageItem>();
			master.selected = true;
			photos.add(master);

			// Members become new ColorHistogramFeature objects marked selected; recycled or
			// unlisted ids are dropped.
			for (Integer otherId : linked) {
				if (recycleStore.contains(otherId)) {
					continue;
				}

				ImageItem pair = photosById.get(otherId);
				if (pair == null) {
					continue;
				}

				ColorHistogramFeature photo = new ColorHistogramFeature(pair);
				photo.selected = true;
				photos.add(photo);

				// The member's link target from linkToHead is attached to it as a MatchPair.
				ImageItem peer = photosById.get(links.get(otherId));
				if (peer == null) {
					continue;
				}

				MatchPair result = new MatchPair("color and hash", 0.0,
						photo, new ColorHistogramFeature(peer), true, false);
				photo.pairs.add(result);
			}

			if (photos.size() <= 1) {
				continue;
			}

			for (ImageItem pair : photos) {
				NumericRecord score = scoresById.get(pair.id);
				if (score != null) {
					pair.score = score.value;
				}
			}

			// Every item is selected at this point, so this sort orders by score alone; stored
			// flags are applied afterwards.
			Collections.sort(photos, new StatusComparator());
			for (ImageItem pair : photos) {
				FlagRecord stat = (FlagRecord) flagStore.get(pair.id);
				if (stat != null) {
					pair.selected = stat.selected;
				}
			}

			// The best-scored photo is always shown as not selected.
			photos.get(0).selected = false;
			groups.add(photos);
		}

		Collections.sort(groups, new GroupHeadComparator());
		return groups;
	}

	@Override
	public void run() {
		listener.onStart();
		buildClusters();
		reportStep();

		// One retain per cluster membership, matching the releaseRef that createCluster calls on
		// each photo it visits.
		for (List<ColorHistogramFeature> photos : clusters) {
			for (ColorHistogramFeature photo : photos) {
				photo.retain();
			}
		}

		for (List<ColorHistogramFeature> photos : clusters) {
			ListRecord group = createCluster(photos);
			if (group == null || group.values.size() <= 1) {
				continue;
			}

			// A new group joins the first stored group whose master it contains, keeping that
			// master in front; otherwise it is appended.
			boolean matched = false;
			for (ListRecord existing : groups) {
				if (existing.values.isEmpty()) {
					continue;
				}

				Integer masterId = existing.values.get(0);
				if (group.values.contains(masterId)) {
					matched = true;
					ListUtils.unionInto(existing.values, group.values);
					ListUtils.moveToFront(existing.values, masterId);
				}

				if (matched) {
					break;
				}
			}

			if (matched == false) {
				groups.add(group);
			}

			// Stored groups are replaced after every cluster, while save is called only once,
			// after the loop.
			groupStore.replaceAll(groups);
			listener.onCluster(group);
		}

		groupStore.save();
		// Bit 1 is set on every record written back; in buildClusters, a stored record that has an
		// unchanged timestamp and passes isQuickCompared makes its photo an anchor.
		for (FlagRecord stat : statsById.values()) {
			stat.bits |= 1;
		}
		flagStore.replaceAll(statsById.values());
		flagStore.save();
		// The final steps push processed toward total; advanceProgress clamps any overshoot.
		reportStep();
		listener.onFinish();
		reportStep();
	}
}
