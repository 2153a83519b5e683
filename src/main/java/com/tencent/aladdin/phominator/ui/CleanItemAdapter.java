/*
 * Shows a fixed string array as a list, one row per string with name, count and progress text
 * views. getView tags each row's count and progress views with "count" plus position and "process"
 * plus position. updateCount and updateProgress later find those views by tag and change their
 * text without refreshing the list. A row with no view carrying that tag, such as one off screen,
 * is skipped.
 */
package com.tencent.aladdin.phominator.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.R;

class CleanItemAdapter extends BaseAdapter implements CountUpdater {

	final MainActivity activity;
	private String[] items;
	private ListView listView;

	public CleanItemAdapter(MainActivity activity, ListView listView, String[] items) {
		this.activity = activity;
		this.listView = listView;
		this.items = items;
	}

	/**
	 * Zero or negative counts show as empty text; a count of 3 shows "3".
	 */
	public void updateCount(int pos, int count) {
		TextView view = (TextView) listView.findViewWithTag("count" + pos);
		if (view != null) {
			view.setText(count > 0 ? (count + "") : "");
		}
	}

	public void updateProgress(int pos, String text) {
		TextView view = (TextView) listView.findViewWithTag("process" + pos);
		if (view != null) {
			view.setText(text != null ? text : "");
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.a3, null);
			holder = new ItemViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.bn);
			holder.countView = (TextView) convertView.findViewById(R.id.bo);
			holder.processView = (TextView) convertView
					.findViewById(R.id.bp);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items[position]);
		// Tags are set again on every bind, so a recycled row answers to its new position.
		holder.countView.setTag("count" + position);
		holder.processView.setTag("process" + position);
		return convertView;
	}
}
