/*
 * Row tag holding a group's nested grid, its ImageAdapter (set after construction) and the
 * clickable title.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.widget.GridView;
import android.widget.TextView;

public class GroupHolder {
	public GroupHolder(GridView grid, TextView title) {
		super();
		this.grid = grid;
		this.title = title;
	}
	GridView grid;
	ImageAdapter adapter;
	TextView title;
}
