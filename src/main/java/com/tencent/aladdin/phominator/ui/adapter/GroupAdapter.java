/*
 * Lists groups of photos, one row per group with a title and a nested grid driven by its own
 * ImageAdapter, plus an optional invisible footer row. Rows are recycled through a GroupHolder
 * tag. Each bind gives the inner adapter a fresh GroupItemListener and the title a fresh
 * RemoveClickListener, so clicks and selection changes reach this adapter's GroupListener. Binding
 * the last row asks that listener for more data.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
	public GroupAdapter(Context context, GroupListener listener) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * Each element is a raw List of ImageItem. setGroups stores a copy of the outer list, but the
	 * inner lists stay shared with the caller.
	 */
	public List groups = Collections.emptyList();
	private Context context;
	private LayoutInflater inflater;
	GroupListener listener;
	private boolean hasFooter;
	
	/**
	 * Type 2 is the footer, which exists only when hasFooter is set and sits at index
	 * groups.size(); with 3 groups and a footer, position 3 is the footer.
	 */
	private int getItemType(int position) {
		if (hasFooter && position == groups.size())
			return 2;
		return 1;
	}

	
	private View getGroupView(final int position, View convertView, ViewGroup parent){
		final List photos = (List) groups.get(position);
		GroupHolder hold;
		// Footer views are inflated without a tag, so a tagless recycled view is rebuilt rather
		// than cast to GroupHolder.
		if (convertView == null || convertView.getTag()==null) {
			convertView = inflater.inflate(R.layout.aj, null);
			hold = new GroupHolder((GridView) convertView.findViewById(R.id.cc),
					(TextView) convertView.findViewById(R.id.cb));
			convertView.setTag(hold);
			hold.adapter = new ImageAdapter(context, hold.grid, null);
			hold.grid.setAdapter(hold.adapter);
		} else {
			hold = (GroupHolder) convertView.getTag();
		}
		convertView.setVisibility(View.VISIBLE);
		// The listener is set before setPhotos, because setPhotos fires onSelectionChanged, which
		// must refresh this row's title state.
		hold.adapter.setListener(new GroupItemListener(this, hold));
		hold.adapter.setPhotos(photos);
		hold.adapter.notifyDataSetChanged();
		hold.title.setOnClickListener(new RemoveClickListener(this, photos, position, hold));
		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * The remove title is enabled only while at least one photo in the group is selected.
	 */
	final void updateGroupState(GroupHolder hold, List photos){
		boolean hideRemove = true;
		for (Object o : photos) {
			ImageItem p = (ImageItem)o;
			if (p.selected) {
				hideRemove = false;
			}
		}
		if (hideRemove) {
			hold.title.setEnabled(false);
			hold.title.setTextColor(context.getResources().getColor(R.color.at));
		} else {
			hold.title.setEnabled(true);
			hold.title.setTextColor(context.getResources().getColor(R.color.as));
		}
	}
	private View getFooterView(int position, View convertView, ViewGroup parent){
		// A tagged view is a group row and is not reused as the footer.
		if(convertView == null || convertView.getTag() != null){
			convertView = inflater.inflate(R.layout.a1, null);
		}
		convertView.setVisibility(View.INVISIBLE);
		return convertView;
	}
	public void setGroups(List groups) {
		this.groups = new ArrayList(groups);
		// The listener receives the list passed in, not the stored copy.
		listener.onGroupChanged(groups);
	}

	public void setHasFooter(boolean hasFooter) {
		this.hasFooter = hasFooter;
	}

	@Override
	public int getCount() {
		return groups.size() + (hasFooter ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position >= groups.size() ? null : groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fires on every bind of the last row, footer or not, so it can repeat as that row is
		// rebound.
		if (position == getCount()-1){
			listener.onLoadMore();
		}
		View v = null;
		switch (getItemType(position)){
		case 1: 
			v = getGroupView(position, convertView, parent);
			break;
		case 2:
			v = getFooterView(position, convertView, parent);
			break;
		}
		return v;
	}

}
