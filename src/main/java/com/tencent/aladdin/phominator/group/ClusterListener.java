package com.tencent.aladdin.phominator.group;

import com.tencent.aladdin.phominator.serial.ListRecord;

/**
 * No-op base class; PhotoClusterer substitutes one for a null listener so callbacks need no null
 * checks.
 */
public class ClusterListener {
	public void onStart() {
	}

	/**
	 * Reports progress.
	 *
	 * @param progress
	 *            Number of steps processed.
	 * @param total
	 *            Total number of steps.
	 */
	public void onProgress(int progress, int total) {
	}

	/**
	 * Called after finding a new cluster.
	 *
	 * @param photoCluster
	 *            IDs of photos in the cluster.
	 */
	public void onCluster(ListRecord photoCluster) {
	}

	public void onFinish() {
	}
}
