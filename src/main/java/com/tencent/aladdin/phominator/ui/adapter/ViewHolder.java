/*
 * Cell view tag holding the thumbnail, its tappable check area, and the check icon that
 * setCheckIcon swaps between the selected and unselected drawables.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.tencent.aladdin.phominator.ui.MyImageView;

public class ViewHolder {
	public MyImageView image;
	public View checkArea;
	public ImageView checkBox;

	public ViewHolder(MyImageView image, View checkArea, ImageView checkBox) {
		super();
		this.image = image;
		this.checkArea = checkArea;
		this.checkBox = checkBox;
	}
}
