/*
 * Relays a deep comparison run by PhotoGroupingTask to the service. onStart and onFinish each send
 * a bare ACTION_SIMILARILY_DEEP_CMP broadcast, each group found goes out with its record's serial,
 * and progress uses the _PROCESS action. onFinish stores how many items PhotoGroupingTask now
 * holds and zeroes a second counter before marking the task finished. The registry entry
 * "SimilarilyDeepCmp" is cleared both before the run is marked and after it ends.
 */
package com.tencent.aladdin.phominator.service;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.group.ClusterCallback;
import com.tencent.aladdin.phominator.group.PhotoGroupingTask;
import com.tencent.aladdin.phominator.image.CacheRegistry;
import com.tencent.aladdin.phominator.serial.ListRecord;

class DeepCmpCallback extends ClusterCallback {

    final BGService service;
    CacheRegistry tracker = new CacheRegistry();

    DeepCmpCallback(BGService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
        tracker.clearEntry("SimilarilyDeepCmp");
        service.markRunning(PhotoGroupingTask.class);
        service.sendResult("ACTION_SIMILARILY_DEEP_CMP", null);
    }

    @Override
    public void onProgress(int current, int total) {
        service.sendProgress("ACTION_SIMILARILY_DEEP_CMP_PROCESS",
                current, total);
    }

    @Override
    public void onCluster(ListRecord record) {
        service.sendResult("ACTION_SIMILARILY_DEEP_CMP", record);
    }

    @Override
    public void onFinish() {

        StatsPrefs.putInt(
                "ds",
                PhotoGroupingTask.loadAllItems().size());
        StatsPrefs
                .putInt("dd",
                0);

        service.sendResult("ACTION_SIMILARILY_DEEP_CMP", null);
        service.markFinished(PhotoGroupingTask.class);

        tracker.clearEntry("SimilarilyDeepCmp");
    }
}
