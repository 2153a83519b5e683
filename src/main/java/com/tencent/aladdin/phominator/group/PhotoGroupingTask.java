/*
 * Groups the library's photos into clusters of matching shots and stores them, and rebuilds
 * display groups from stored cluster and label records. run first forms candidate groups from
 * photos taken within an hour of each other with the same size, leaving out pairs a stored record
 * already holds together. It then narrows each group by gray-histogram comparison, extracts a
 * cluster from each group with a detail check followed by a thumbnail check, and merges clusters
 * whose representatives compare as duplicates. The fields are shared state that initState resets,
 * so run calls it before any other step; progress goes to the listener on a scale of 1000000. The
 * static groupLinkedItems path joins records through shared ids, attaches ratings and stored
 * flags, and returns sorted lists.
 */
package com.tencent.aladdin.phominator.group;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.compare.BriefComparator;
import com.tencent.aladdin.phominator.compare.ColorHistogramComparator;
import com.tencent.aladdin.phominator.compare.OrbComparator;
import com.tencent.aladdin.phominator.compare.TranslationComparator;
import com.tencent.aladdin.phominator.feature.DescriptorFeature;
import com.tencent.aladdin.phominator.feature.GrayHistogramFeature;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.feature.MatchPair;
import com.tencent.aladdin.phominator.feature.ThumbnailFeature;
import com.tencent.aladdin.phominator.image.TimeUtil;
import com.tencent.aladdin.phominator.rate.RateCache;
import com.tencent.aladdin.phominator.rate.RateRecord;
import com.tencent.aladdin.phominator.store.RecordStore;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.serial.FlagRecord;
import com.tencent.aladdin.phominator.serial.ListRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoGroupingTask implements Runnable {

    /**
     * Progress runs from 0 to 1000000: phase one may use only PROGRESS_PHASE1 (5000) of it, and
     * phase two spreads the other 995000 over totalWeight, so the two shares together fill the
     * scale.
     */
    private static final int PROGRESS_MAX = 1000000;
    /**
     * 1000000 / 3000 gives 333 units between reports.
     */
    private static final int PROGRESS_REPORT_STEP = PROGRESS_MAX / 3000;
    private static final int PROGRESS_PHASE1 = PROGRESS_MAX / 200;

    /**
     * phaseTwo is switched on by run after mergeGroups and selects which weight throttle applies.
     */
    private int progress;
    private int nextProgressStep = 0;
    private boolean phaseTwo = false;

    /**
     * Candidate groups, each a list of DescriptorFeature whose first element is the photo the rest
     * were matched against; mergeGroups replaces the list and run hands each group to
     * extractCluster.
     */
    private List groups;
    /**
     * Flag records keyed by photo id, one for every photo buildItems returned; extractCluster sets
     * selected on them and run writes them all back.
     */
    private Map entriesById;
    /**
     * Existing non-screenshot photos by id, as DescriptorFeature; mergeClusters looks up cluster
     * representatives here.
     */
    private SparseArray photosById;
    /**
     * Ids already claimed by an extracted cluster; extractCluster skips them in later groups.
     */
    private Set processedIds;
    /**
     * Unordered id pairs already together in a stored label or cluster record; IntPair equality
     * ignores order, so a pair (a, b) also blocks (b, a).
     */
    private Set excludedPairs;
    private List clusters;
    /**
     * Divisors for throttle's two phases; initState starts both at 1 so the division is never by
     * zero, then buildGroups adds to unitCount and mergeGroups to totalWeight.
     */
    private int totalWeight;
    private int unitCount;
    /**
     * Photos placed in any candidate group, kept only so buildGroups can add their count to
     * unitCount; it is then set to null.
     */
    private Set groupedPhotos;

    private ClusterCallback listener;
    private MediaLibrary photoRepository;
    private TranslationComparator similarityScorer;
    private BriefComparator compositionScorer;
    private ColorHistogramComparator colorScorer;
    private OrbComparator detailScorer;
    private RecordStore flagStore;
    private RecordStore clusterStore;
    private RecordStore labelStore;

    /**
     * A null callback is replaced with a plain ClusterCallback, so later listener calls need no
     * null checks. The deep store holds clusters and the quick store holds label records.
     */
    public PhotoGroupingTask(Context context, ClusterCallback callback) {
        this.listener = callback;
        if (this.listener == null) {
            this.listener = new ClusterCallback();
        }
        this.photoRepository = MediaLibrary.getInstance();
        this.similarityScorer = new TranslationComparator(context);
        this.colorScorer = new ColorHistogramComparator(context);
        this.detailScorer = new OrbComparator(context);
        this.compositionScorer = new BriefComparator(context);
        this.flagStore = StoreRegistry.getFlagStore();
        this.clusterStore = StoreRegistry.getDeepStore();
        this.labelStore = StoreRegistry.getQuickStore();
    }


    /**
     * Gray histograms are cached by id, so each photo's is built once per merge pass, and each
     * new one advances progress by one unit. The caller releases every cached entry.
     */
    private GrayHistogramFeature getOrCreateItem(SparseArray items, ImageItem photo) {
        GrayHistogramFeature item = (GrayHistogramFeature) items.get(photo.id);
        if (item == null) {
            item = new GrayHistogramFeature(photo);
            items.put(photo.id, item);
            // Only a new histogram costs progress, so a photo shared by several groups counts
            // once, matching how unitCount was sized.
            throttle(1);
        }
        return item;
    }

    /**
     * Rebuilds display groups from every stored cluster and label record.
     */
    public static List loadAllItems() {
        List allClusters = StoreRegistry.getDeepStore().getAll();
        List labels = StoreRegistry.getQuickStore().getAll();
        return groupLinkedItems(allClusters, labels);
    }

    /**
     * Only clusters stamped strictly after the snapshot take part, so one stamped exactly at it is
     * left out; label records come through PhotoClusterer's own filter.
     */
    public static List loadItemsAfter(long snapshot) {
        List allClusters = StoreRegistry.getDeepStore().getAll();
        List filteredClusters = new ArrayList();
        for (ListRecord cluster : (List<ListRecord>) allClusters) {
            if (cluster.timestamp > snapshot) {
                filteredClusters.add(cluster);
            }
        }
        List labels = PhotoClusterer.getRecordsAfter(snapshot);
        return groupLinkedItems(filteredClusters, labels);
    }

    /**
     * Missing files and screenshots are left out here, so they never get flags, groups or an entry
     * in photosById.
     */
    private List buildItems(List photos) {
        List items = new ArrayList();
        for (ImageItem photo : (List<ImageItem>)photos) {
            if (photo.exists() && !photo.isScreenshot()) {
                items.add(new DescriptorFeature(photo));
            }
        }
        return items;
    }

    /**
     * Each returned list is one group: a root photo plus the ids linked to it through shared ids
     * across records, so one group can span many records. Within a group FlaggedComparator decides
     * the order, and ListHeadComparator orders the groups.
     */
    public static List groupLinkedItems(List clusters, List labels) {
        List results = new ArrayList();
        // The queues are new lists but hold the caller's records, so the label removals below
        // change those records.
        LinkedList clusterQueue = new LinkedList(clusters);
        LinkedList labelQueue = new LinkedList(labels);
        // With nothing to join, the stores and the media library are not touched.
        if (clusterQueue.isEmpty() && labelQueue.isEmpty()) {
            return results;
        }
        RecordStore recycleStore = StoreRegistry.getRecycleStore();
        RecordStore flagStore = StoreRegistry.getFlagStore();
        // The lookup covers every library image, screenshots included, unlike buildItems.
        List photos = MediaLibrary.getInstance().listImages();
        SparseArray photosById = new SparseArray();
        for (ImageItem photo : (List<ImageItem>)photos) {
            photosById.put(photo.id, photo);
        }
        SparseArray ratingsById = new SparseArray();
        for (RateRecord rating : (List<RateRecord>) RateCache.getInstance().getAll()) {
            ratingsById.put(rating.id, rating);
        }
        Iterator labelIter = labelQueue.iterator();
        while (labelIter.hasNext()) {
            ListRecord label = (ListRecord) labelIter.next();
            // An id found in any label record stops being a pending label of any cluster. labelId
            // is an Integer, so remove takes the element rather than an index, and only its first
            // occurrence goes.
            for (Integer labelId : (List<Integer>)label.values) {
                LinkedList remaining = clusterQueue;
                Iterator cleanupIter = remaining.iterator();
                while (cleanupIter.hasNext()) {
                    ListRecord cluster = (ListRecord) cleanupIter.next();
                    cluster.labels.remove(labelId);
                }
            }
        }
        Iterator clusterIter = clusterQueue.iterator();
        while (clusterIter.hasNext()) {
            ListRecord cluster = (ListRecord) clusterIter.next();
            // Likewise, an id that is a value of any cluster is dropped from the labels of every
            // cluster, including its own.
            for (Integer photoId : (List<Integer>)cluster.values) {
                LinkedList remaining = clusterQueue;
                Iterator cleanupIter = remaining.iterator();
                while (cleanupIter.hasNext()) {
                    ListRecord other = (ListRecord) cleanupIter.next();
                    other.labels.remove(photoId);
                }
            }
        }
        // Each pass builds at most one group. parentMap records, per id, the id it was linked to;
        // SparseIntArray returns 0 for a missing key, so 0 means no parent.
        while (!clusterQueue.isEmpty() || !labelQueue.isEmpty()) {
            SparseIntArray parentMap = new SparseIntArray();
            Set linkedIds = new HashSet();
            Set pendingIds = new HashSet();
            boolean linked;
            ImageItem photo;
            // Label records start groups first; a cluster starts a group only once every label is
            // used, and in that branch it is not joined with other records.
            if (labelQueue.isEmpty()) {
                if (clusterQueue.isEmpty()) {
                    break;
                }
                ListRecord root = (ListRecord) clusterQueue.removeFirst();
                if (root.values.isEmpty()) {
                    continue;
                }
                int rootId = ((Integer) root.values.get(0)).intValue();
                photo = (ImageItem) photosById.get(rootId);
                if (photo == null || recycleStore.contains(rootId)) {
                    continue;
                }
                linkedIds.addAll(root.values);
                pendingIds.addAll(root.labels);
                // Values point to the cluster's first value and labels to the root; both helpers
                // keep the first parent an id was given.
                linkToFirst(root.values, parentMap);
                linkToAnchor(root.labels, parentMap, Integer.valueOf(rootId));
                linkedIds.remove(Integer.valueOf(rootId));
                pendingIds.remove(Integer.valueOf(rootId));
                // A cluster holding only the root yields no group.
                if (linkedIds.isEmpty() && pendingIds.isEmpty()) {
                    continue;
                }
            } else {
                ListRecord root = (ListRecord) labelQueue.removeFirst();
                if (root.values.isEmpty()) {
                    continue;
                }
                int rootId = ((Integer) root.values.get(0)).intValue();
                photo = (ImageItem) photosById.get(rootId);
                if (photo == null || recycleStore.contains(rootId)) {
                    continue;
                }
                linkedIds.addAll(root.values);
                linkToFirst(root.values, parentMap);
                // Pull in every remaining record that shares an id with the group, until none is left
                do {
                    linked = false;
                    Iterator linkIter = labelQueue.iterator();
                    while (linkIter.hasNext()) {
                        ListRecord label = (ListRecord) linkIter.next();
                        for (Integer id : (List<Integer>) label.values) {
                            if (linkedIds.contains(id)) {
                                linked = true;
                                break;
                            }
                        }
                        if (linked) {
                            linkedIds.addAll(label.values);
                            linkToFirst(label.values, parentMap);
                            linkIter.remove();
                            // Removing the absorbed record and restarting the scan keeps the
                            // iterator valid and lets a label linked through the new ids be found
                            // before any cluster.
                            break;
                        }
                    }
                    // Clusters are searched only when no label links; a linked cluster also brings
                    // its labels as pending ids, each pointing to that cluster's first value.
                    if (!linked) {
                        linkIter = clusterQueue.iterator();
                        while (linkIter.hasNext()) {
                            ListRecord cluster = (ListRecord) linkIter.next();
                            for (Integer id : (List<Integer>) cluster.values) {
                                if (linkedIds.contains(id)) {
                                    linked = true;
                                    break;
                                }
                            }
                            if (linked) {
                                linkedIds.addAll(cluster.values);
                                pendingIds.addAll(cluster.labels);
                                linkToFirst(cluster.values, parentMap);
                                linkToAnchor(cluster.labels, parentMap, (Integer) cluster.values.get(0));
                                linkIter.remove();
                                break;
                            }
                        }
                    }
                } while (linked);
                // For example, label [1,2], label [3,4] and cluster values [2,5] with labels [6]:
                // starting at [1,2], the cluster links through 2, giving linked {2,5} and pending
                // {6} with parents 2→1, 5→2 and 6→2, while [3,4] stays queued.
                pendingIds.remove(Integer.valueOf(rootId));
                linkedIds.remove(Integer.valueOf(rootId));
            }
            List group = new ArrayList();
            // The root is the library's own ImageItem and starts selected; every other member is a
            // new DescriptorFeature wrapper.
            photo.selected = true;
            group.add(photo);
            for (Integer linkedId : (Set<Integer>) linkedIds) {
                if (!recycleStore.contains(linkedId.intValue())) {
                    // An id that is both linked and pending counts as linked.
                    pendingIds.remove(linkedId);
                    ImageItem linkedPhoto = (ImageItem) photosById.get(linkedId.intValue());
                    if (linkedPhoto != null) {
                        DescriptorFeature feature = new DescriptorFeature(linkedPhoto);
                        feature.selected = true;
                        group.add(feature);
                        // A member with a known parent in the library gets an "orb" MatchPair with
                        // 0.0 against a wrapper of that parent.
                        int parentId = parentMap.get(linkedId.intValue());
                        if (parentId != 0) {
                            ImageItem parent = (ImageItem) photosById.get(parentId);
                            if (parent != null) {
                                feature.pairs.add(new MatchPair("orb", 0.0, feature, new DescriptorFeature(parent), true, false));
                            }
                        }
                    }
                }
            }
            for (Integer labelId : (Set<Integer>) pendingIds) {
                if (!recycleStore.contains(labelId.intValue())) {
                    ImageItem label = (ImageItem) photosById.get(labelId.intValue());
                    if (label != null) {
                        DescriptorFeature feature = new DescriptorFeature(label);
                        // Pending ids start as not selected, unlike linked ones; stored flags may
                        // override this below.
                        feature.selected = false;
                        group.add(feature);
                        int parentId = parentMap.get(labelId.intValue());
                        if (parentId != 0) {
                            ImageItem parent = (ImageItem) photosById.get(parentId);
                            if (parent != null) {
                                feature.pairs.add(new MatchPair("orb", 0.0, feature, new DescriptorFeature(parent), true, false));
                            }
                        }
                    }
                }
            }
            // A root with no surviving members is dropped.
            if (group.size() > 1) {
                for (ImageItem item : (List<ImageItem>)group) {
                    RateRecord rating = (RateRecord) ratingsById.get(item.id);
                    if (rating != null) {
                        item.score = rating.rate;
                    }
                }
                // Scores must be set before sorting. After sorting, the stored flag decides
                // selected, and the head is always left not selected.
                Collections.sort(group, new FlaggedComparator());
                for (ImageItem item : (List<ImageItem>)group) {
                    FlagRecord flag = (FlagRecord) flagStore.get(item.id);
                    if (flag != null) {
                        item.selected = flag.selected;
                    }
                }
                ((ImageItem) group.get(0)).selected = false;
                results.add(group);
            }
        }
        Collections.sort(results, new ListHeadComparator());
        return results;
    }

    // Advances the progress by the current phase's weight and reports it in steps
    private void throttle(int delta) {
        // Phase one spreads 5000 over unitCount and phase two 995000 over totalWeight. For
        // example, unitCount 101 gives about 49.5 per unit, and the int cast adds 49.
        double multiplier = phaseTwo ? 995000.0 / totalWeight : (PROGRESS_PHASE1 / 1.0) / unitCount;
        // The report shows the value before this delta, and the threshold moves by one step per
        // report, so after a large jump reports catch up one per call. The first call always
        // reports, since nextProgressStep starts at 0.
        if (progress >= nextProgressStep) {
            if (progress > PROGRESS_MAX) {
                progress = PROGRESS_MAX;
            }
            listener.onProgress(progress, PROGRESS_MAX);
            nextProgressStep += PROGRESS_REPORT_STEP;
            if (nextProgressStep > PROGRESS_MAX) {
                nextProgressStep = PROGRESS_MAX;
            }
        }
        progress = (int) (multiplier * delta) + progress;
        // Phase one never passes its 5000-unit share, so phase two starts from at most that point.
        if (!phaseTwo && progress > PROGRESS_PHASE1) {
            progress = PROGRESS_PHASE1;
        }
    }


	/**
	 * Maps each id after the first to the first id, only where no parent is set yet, so the first
	 * record to reach an id decides its parent; an empty list does nothing.
	 */
	private static void linkToFirst(List ids, SparseIntArray parentMap) {
		if (ids.size() < 1) {
			return;
		}
		Integer root = (Integer) ids.get(0);
		for (int i = 1; i < ids.size(); i++) {
			Integer id = (Integer) ids.get(i);
			if (parentMap.get(id.intValue()) == 0) {
				parentMap.put(id, root);
			}
		}
	}

	/**
	 * As linkToFirst, but every id, the first included, points to the given anchor.
	 */
	private static void linkToAnchor(List ids, SparseIntArray parentMap, Integer anchor) {
		for (int i = 0; i < ids.size(); i++) {
			Integer id = (Integer) ids.get(i);
			if (parentMap.get(id.intValue()) == 0) {
				parentMap.put(id, anchor);
			}
		}
	}

	/**
	 * Resets per-run state, loads photos, stored clusters and flags, and builds the candidate
	 * groups that every later step of run reads.
	 */
	private void initState() {
		this.progress = 0;
		this.nextProgressStep = 0;
		this.totalWeight = 1;
		this.unitCount = 1;
		this.groups = new ArrayList();
		this.entriesById = new HashMap();
		this.photosById = new SparseArray();
		this.processedIds = new HashSet();
		this.excludedPairs = new HashSet();
		this.clusters = this.clusterStore.getAll();
		this.groupedPhotos = new HashSet();
		List photos = this.photoRepository.listImages();
		List items = buildItems(photos);
		for (DescriptorFeature item : (List<DescriptorFeature>)items) {
			this.photosById.put(item.id, item);
		}
		// Every pair inside a stored label or cluster record is excluded, so grouping never pairs
		// photos already recorded together; a record with 4 ids adds 6 pairs.
		for (ListRecord label : (List<ListRecord>)this.labelStore.getAll()) {
			int count = label.values.size();
			for (int i = 0; i < count - 1; i++) {
				for (int j = i + 1; j < count; j++) {
					IntPair pair = new IntPair((Integer) label.values.get(i), (Integer) label.values.get(j));
					this.excludedPairs.add(pair);
				}
			}
		}
		for (ListRecord cluster : (List<ListRecord>)this.clusters) {
			int count = cluster.values.size();
			for (int i = 0; i < count - 1; i++) {
				for (int j = i + 1; j < count; j++) {
					IntPair pair = new IntPair((Integer) cluster.values.get(i), (Integer) cluster.values.get(j));
					this.excludedPairs.add(pair);
				}
			}
		}
		List flags = this.flagStore.getAll();
		// Without stored flags every photo gets a new flag and all photos are grouped.
		if (flags == null || flags.isEmpty()) {
			for (DescriptorFeature feature : (List<DescriptorFeature>)items) {
				FlagRecord flag = new FlagRecord(feature.id, feature.timestampSeconds);
				this.entriesById.put(flag.serial, flag);
			}
			buildGroups(items);
		} else {
			SparseArray flagById = new SparseArray();
			for (FlagRecord flag : (List<FlagRecord>)flags) {
				flagById.put(flag.serial, flag);
			}
			List knownItems = new ArrayList();
			List itemsToGroup = new ArrayList();
			List changedFlags = new ArrayList();
			List unchangedItems = new ArrayList();
			// Regrouped are new ids, ids whose stored timestampSeconds differs from the photo's, and
			// flags where isDeepCompared is false. The rest serve only as seeds below.
			for (DescriptorFeature feature : (List<DescriptorFeature>)items) {
				FlagRecord flag = (FlagRecord) flagById.get(feature.id);
				if (flag == null) {
					flag = new FlagRecord(feature.id, feature.timestampSeconds);
					itemsToGroup.add(feature);
				} else if (flag.timestampSeconds != feature.timestampSeconds) {
					// The stored time is updated in place, so the flag run writes back carries the
					// photo's current time.
					flag.timestampSeconds = feature.timestampSeconds;
					itemsToGroup.add(feature);
					changedFlags.add(feature);
				} else if (!flag.isDeepCompared()) {
					itemsToGroup.add(feature);
					knownItems.add(feature);
				} else {
					unchangedItems.add(feature);
				}
				this.entriesById.put(Integer.valueOf(flag.serial), flag);
			}
			// When nothing needs regrouping no groups are built, so mergeGroups returns at once
			// and run skips extraction.
			if (!itemsToGroup.isEmpty()) {
				SparseArray ratingsById = new SparseArray();
				for (RateRecord rating : (List<RateRecord>) RateCache.getInstance().getAll()) {
					ratingsById.put(rating.id, rating);
				}
				// Only items whose flags were not deep compared get ratings here, before the sort;
				// new and changed items get none at this point.
				for (DescriptorFeature item : (List<DescriptorFeature>)knownItems) {
					RateRecord rating = (RateRecord) ratingsById.get(item.id);
					if (rating != null) {
						item.score = rating.rate;
					}
				}
				// PriorityComparator receives this task; the resulting order decides which photo
				// heads each group in buildGroups.
				Collections.sort(itemsToGroup, new PriorityComparator(this));
				// Each unchanged photo seeds a group from the photos being regrouped that lie
				// within an hour and share its size, so a new photo can join an already compared
				// one; unchanged photos are never paired with each other.
				for (DescriptorFeature feature : (List<DescriptorFeature>)unchangedItems) {
					List group = new ArrayList();
					group.add(feature);
					for (DescriptorFeature candidate : (List<DescriptorFeature>)itemsToGroup) {
						if (TimeUtil.isWithinHour(feature.getTimestamp(), candidate.getTimestamp()) && feature.sameSize(candidate)) {
							IntPair pair = new IntPair(feature.id, candidate.id);
							if (!this.excludedPairs.contains(pair)) {
								group.add(candidate);
							}
						}
					}
					if (group.size() > 1) {
						this.groups.add(group);
						this.groupedPhotos.addAll(group);
					}
				}
				buildGroups(itemsToGroup);
			}
		}
	}

	/**
	 * Each photo heads a group of the later photos within an hour of it and of the same size,
	 * unless the pair is excluded. Groups overlap: with close photos A, B and C the groups are [A,
	 * B, C] and [B, C]. It must run at most once per initState, since it sets groupedPhotos to
	 * null.
	 */
	private void buildGroups(List items) {
        int i;
        int count = items.size();
        for (i = 0; i < count - 1; i++) {
            DescriptorFeature feature = (DescriptorFeature) items.get(i);
            List group = new ArrayList();
            group.add(feature);
            for (int j = i + 1; j < count; j++) {
                DescriptorFeature candidate = (DescriptorFeature) items.get(j);
                if (TimeUtil.isWithinHour(feature.getTimestamp(), candidate.getTimestamp()) && feature.sameSize(candidate)) {
                    IntPair pair = new IntPair(feature.id, candidate.id);
                    if (!this.excludedPairs.contains(pair)) {
                        group.add(candidate);
                    }
                }
            }
            if (group.size() > 1) {
                this.groups.add(group);
                this.groupedPhotos.addAll(group);
            }
        }
        // The photos in any group set phase one's unit count, as mergeGroups builds one histogram
        // per photo id.
        this.unitCount += this.groupedPhotos.size();
        this.groupedPhotos = null;
    }

    /**
     * Turns a group into a cluster record around its first photo: values hold members that pass
     * both the detail and the thumbnail comparison, labels those that pass only the detail one. It
     * ticks once per member after the first on every path, matching the weight mergeGroups gave
     * the group.
     */
    private ListRecord extractCluster(List rest) {
        int limit;
        ListRecord row = new ListRecord();
        DescriptorFeature center = (DescriptorFeature) rest.get(0);
        int centerId = center.id;
        int total = rest.size();
        // A processed center releases every member and still charges total - 1 units, so progress
        // stays in step.
        if (this.processedIds.contains(centerId)) {
            for (limit = 0; limit < total; limit++) {
                ((DescriptorFeature) rest.get(limit)).releaseRef();
            }
            throttle(total - 1);
            return null;
        }
        row.values.add(Integer.valueOf(centerId));
        ThumbnailFeature centerHist = new ThumbnailFeature(center);
        centerHist.retain();
        limit = 1;
        while (limit < total) {
            tick();
            DescriptorFeature other = (DescriptorFeature) rest.get(limit);
            int otherId = other.id;
            if (this.processedIds.contains(otherId)) {
                other.releaseRef();
            } else {
                // A different detail comparison means no match, and the photo stays free for later
                // groups.
                if (this.detailScorer.compare(center, other).different) {
                    other.releaseRef();
                } else {
                    // Passing the detail check claims the photo whichever list it lands in, so
                    // later groups skip it.
                    this.processedIds.add(otherId);
                    other.release();
                    ThumbnailFeature otherHist = new ThumbnailFeature(other);
                    if (this.similarityScorer.compare(centerHist, otherHist).duplicate) {
                        row.values.add(Integer.valueOf(otherId));
                        FlagRecord otherFlag = (FlagRecord) this.entriesById.get(Integer.valueOf(otherId));
                        // Every group is built from buildItems' photos, each of which got a flag
                        // in initState, so this lookup finds one.
                        otherFlag.selected = true;
                    } else {
                        row.labels.add(Integer.valueOf(otherId));
                        other.releaseRef();
                    }
                }
            }
            limit++;
        }
        centerHist.releaseRef();
        center.releaseRef();
        // Kept only with at least two values or any label. Only then is the center marked
        // processed and its flag selected.
        if (row.values.size() < 2 && row.labels.isEmpty()) {
            // Any member that passed the detail check went into values or labels, so a null row
            // means none passed.
            row = null;
        } else {
            FlagRecord flag = (FlagRecord) this.entriesById.get(Integer.valueOf(centerId));
            flag.selected = true;
            this.processedIds.add(Integer.valueOf(centerId));
            center.release();
        }
        return row;
    }

    /**
     * For each group, keeps the first photo plus every member whose histogram comparison at
     * maxDiff is not different. Members that don't match the first are not regrouped here.
     */
    private void mergeGroups() {
        double maxDiff;
        if (this.groups.isEmpty()) {
            return;
        }
        List next = new ArrayList();
        List queues = new ArrayList();
        for (List group : (List<List>) this.groups) {
            queues.add(new LinkedList(group));
        }
        if (queues.isEmpty()) {
            return;
        }
        SparseArray histCache = new SparseArray();
        Iterator queueIterator = queues.iterator();
        while (queueIterator.hasNext()) {
            // Each group starts again at 0.85; the threshold does not carry over between groups.
            maxDiff = 0.85;
            LinkedList queue = new LinkedList(((LinkedList) queueIterator.next()));
            // Raise the threshold step by step while the group has more than 50 members
            while (true) {
                List sub = new ArrayList();
                // The head is compared with the rest, and only members whose comparison is not
                // different stay in sub, with that comparison as their only pair.
                DescriptorFeature first = (DescriptorFeature) queue.removeFirst();
                GrayHistogramFeature firstHist = getOrCreateItem(histCache, first);
                sub.add(first);
                for (DescriptorFeature other : (LinkedList<DescriptorFeature>) queue) {
                    GrayHistogramFeature otherHist = getOrCreateItem(histCache, other);
                    MatchPair pair = this.colorScorer.compare(firstHist, otherHist, maxDiff);
                    if (!pair.different) {
                        other.pairs.clear();
                        other.pairs.add(pair);
                        sub.add(other);
                    }
                }
                // From 0.85 in steps of 0.01 the limit of 0.99 comes after about fourteen raises,
                // so a group can still keep more than 50 members.
                if (sub.size() <= 50 || maxDiff >= 0.99) {
                    if (sub.size() > 1) {
                        int sz = sub.size() - 1;
                        // Weight size - 1 matches the ticks extractCluster spends on this group; a
                        // sub of 5 adds 4.
                        this.totalWeight += sz;
                        next.add(sub);
                    }
                    break;
                }
                maxDiff += 0.01;
                // sub still begins with the head, so the next round compares the same head against
                // only the members that passed.
                queue.clear();
                queue.addAll(sub);
            }
        }
        for (int i = 0; i < histCache.size(); i++) {
            ((GrayHistogramFeature) histCache.valueAt(i)).releaseRef();
        }
        this.groups = next;
        // One unit per group is reserved for mergeClusters, which charges groups.size() in total;
        // subs of 3 and 5 give 1 + 2 + 4 + 2 = 9.
        this.totalWeight += this.groups.size();
    }

    /**
     * An earlier surviving cluster absorbs the values and labels of every later one whose
     * representative the composition comparator calls a duplicate, and absorbed entries are
     * skipped after that. The representative is the second value; clusters with one value have
     * none and neither absorb nor get absorbed.
     */
    private void mergeClusters() {
        int sz = this.clusters.size();
        if (sz < 2) {
            return;
        }
        // Spreads groups.size() units over the sz - 1 outer passes: 10 groups and 5 clusters give
        // step 2.5 and charges 2, 3, 2 and 3, which sum to 10.
        float step = ((float) this.groups.size()) / (sz - 1);
        ListRecord[] arr = (ListRecord[]) this.clusters.toArray(new ListRecord[sz]);
        DescriptorFeature[] firstPhotos = new DescriptorFeature[sz];
        for (int i = 0; i < sz; i++) {
            ListRecord cluster = arr[i];
            if (cluster.values.size() > 1) {
                int photoId = (Integer) cluster.values.get(1);
                firstPhotos[i] = (DescriptorFeature) photosById.get(photoId);
            }
        }
        // Representative k is retained once for each earlier i and once more as i when k < sz - 1;
        // the loop below releases on the same schedule, absorbed or not, so each retain is
        // matched.
        for (int i = 0; i < sz - 1; i++) {
            if (firstPhotos[i] != null) {
                firstPhotos[i].retain();
            }
            for (int j = i + 1; j < sz; j++) {
                if (firstPhotos[j] != null) {
                    firstPhotos[j].retain();
                }
            }
        }
        for (int i = 0; i < sz - 1; i++) {
            int start = (int) (i * step);
            int end = (int) ((i + 1) * step);
            throttle(end - start);
            if (arr[i] != null && firstPhotos[i] != null) {
                for (int j = i + 1; j < sz; j++) {
                    if (arr[j] != null && firstPhotos[j] != null) {
                        // Matches always use i's own representative, so an absorbed cluster's
                        // representative is not compared again.
                        if (this.compositionScorer.compare(firstPhotos[i], firstPhotos[j]).duplicate) {
                            arr[i].values.addAll(arr[j].values);
                            arr[i].labels.addAll(arr[j].labels);
                            arr[j] = null;
                        }
                    }
                    if (firstPhotos[j] != null) {
                        firstPhotos[j].releaseRef();
                    }
                }
            } else {
                // The later representatives were retained for this i too.
                for (int j = i + 1; j < sz; j++) {
                    if (firstPhotos[j] != null) {
                        firstPhotos[j].releaseRef();
                    }
                }
            }
            if (firstPhotos[i] != null) {
                firstPhotos[i].releaseRef();
            }
        }
        // The list from the cluster store is cleared and refilled in place, keeping survivors in
        // their old order for run to write back.
        this.clusters.clear();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != null) {
                this.clusters.add(arr[i]);
            }
        }
    }

    private void tick() {
        throttle(1);
    }

    /**
     * The order is fixed: initState first, mergeGroups before phaseTwo is set so histogram ticks
     * count in phase one, and extraction before mergeClusters, which also merges the clusters just
     * added.
     */
    @Override
    public void run() {
        this.listener.onStart();
        initState();
        tick();
        this.clusterStore.replaceAll(this.clusters);
        mergeGroups();
        this.phaseTwo = true;
        tick();
        if (!this.groups.isEmpty()) {
            for (List group : (List<List>) this.groups) {
                // A photo can sit in several overlapping groups and extractCluster releases
                // members as it goes, so each membership gets its own retain before any group is
                // extracted.
                for (DescriptorFeature photo : (List<DescriptorFeature>)group) {
                    photo.retain();
                }
            }
            for (List group : (List<List>) this.groups) {
                ListRecord cluster = extractCluster(group);
                // Each kept cluster is written to the store and announced at once, but the store
                // is saved only after mergeClusters.
                if (cluster != null && (cluster.values.size() > 1 || cluster.labels.size() > 0)) {
                    this.clusters.add(cluster);
                    this.clusterStore.replaceAll(this.clusters);
                    this.listener.onCluster(cluster);
                }
            }
            mergeClusters();
            this.clusterStore.replaceAll(this.clusters);
            this.clusterStore.save();
        }
        // Bit 2 is set on every flag, including photos never grouped, and the flags are saved even
        // when no groups were found.
        for (FlagRecord flag : (Collection<FlagRecord>)this.entriesById.values()) {
            flag.bits |= 2;
        }
        this.flagStore.replaceAll(this.entriesById.values());
        this.flagStore.save();
        tick();
        this.listener.onFinish();
        tick();
    }
}
