/*
 * Schedules a one-shot alarm one day after the recycle store was last modified; when that
 * broadcast arrives, loaded records are removed through RecordManager.
 */
package com.tencent.aladdin.phominator.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.aladdin.phominator.AppApplication;
import com.tencent.aladdin.phominator.store.StoreRegistry;
import com.tencent.aladdin.phominator.recycle.RecordManager;

public class RecycleReceiver extends BroadcastReceiver {

	public static void scheduleRecycle() {
		AlarmManager alarmManager = (AlarmManager) AppApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so rescheduling
		// replaces the earlier alarm instead of adding another.
		PendingIntent recycle = PendingIntent.getBroadcast(
				AppApplication.getAppContext(), 1358131, 
				new Intent(AppApplication.getAppContext(), RecycleReceiver.class), 
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC uses wall-clock time without waking the device; a time already passed fires
		// promptly.
		alarmManager.set(AlarmManager.RTC,
				StoreRegistry.getRecycleStore().lastModified() + AlarmManager.INTERVAL_DAY, recycle);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		RecordManager.getInstance().removeLoadedRecords();
	}
}
