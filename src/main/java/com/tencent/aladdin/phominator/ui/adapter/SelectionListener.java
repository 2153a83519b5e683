/*
 * Empty-default callbacks for a photo grid; subclasses override only what they need.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import com.tencent.aladdin.phominator.feature.ImageItem;

import java.util.List;

public class SelectionListener {
	public void onPhotoClick(ImageItem photo){};
	public void onSelectionChanged(List photo){};
	public void onLoadMore(){};
}
