/*
 * Relays a quick comparison run by PhotoClusterer to the service. onStart marks it running and
 * sends a bare ACTION_SIMILARILY_QUICK_CMP broadcast, each group is sent with its record's serial,
 * and progress goes out under the _PROCESS action.
 */
package com.tencent.aladdin.phominator.service;

import com.tencent.aladdin.phominator.cache.StatsPrefs;
import com.tencent.aladdin.phominator.group.ClusterListener;
import com.tencent.aladdin.phominator.group.PhotoClusterer;
import com.tencent.aladdin.phominator.serial.ListRecord;

class QuickCmpCallback extends ClusterListener {

    final BGService service;

    QuickCmpCallback(BGService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
        service.markRunning(PhotoClusterer.class);
        service.sendResult("ACTION_SIMILARILY_QUICK_CMP", null);
    }

    @Override
    public void onProgress(int current, int total) {
        service.sendProgress("ACTION_SIMILARILY_QUICK_CMP_PROCESS",
                current, total);
    }

    @Override
    public void onCluster(ListRecord record) {
        service.sendResult("ACTION_SIMILARILY_QUICK_CMP", record);
    }

    @Override
    public void onFinish() {

        // Stores the number of groups PhotoClusterer now holds and zeroes a second counter, before
        // the final broadcast and markFinished.
        StatsPrefs.putInt("qs",
                PhotoClusterer.getAllGroups().size());
        StatsPrefs.putInt("qd", 0);

        service.sendResult("ACTION_SIMILARILY_QUICK_CMP", null);
        service.markFinished(PhotoClusterer.class);
    }

}
