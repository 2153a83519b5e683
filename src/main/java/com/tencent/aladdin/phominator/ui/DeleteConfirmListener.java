/*
 * When a recycle-bin delete is confirmed, shows a progress dialog that can't be cancelled and
 * queues a DeleteTask for the selected items on the work handler. DeleteDoneTask later cancels the
 * dialog.
 */
package com.tencent.aladdin.phominator.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.tencent.aladdin.phominator.R;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final RecycleBinActivity activity;

	private final List selected;

	DeleteConfirmListener(RecycleBinActivity activity, List selected) {
		this.activity = activity;
		this.selected = selected;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is built once and kept on the activity, so later confirms reuse it.
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity, 0);
			activity.progressDialog.setIcon(R.drawable.u);
			activity.progressDialog.setTitle(R.string.as);
			activity.progressDialog.setMessage(activity.getString(R.string.at));
			activity.progressDialog.setCancelable(false);
		}
		activity.progressDialog.show();
		activity.workHandler.post(new DeleteTask(activity, selected));
	}
}
