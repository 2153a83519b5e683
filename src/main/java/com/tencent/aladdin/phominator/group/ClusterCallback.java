package com.tencent.aladdin.phominator.group;

import com.tencent.aladdin.phominator.serial.ListRecord;

/**
 * No-op base class; subclasses override only the events they need.
 */
public class ClusterCallback {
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
