/*
 * A selection listener whose only action opens a clicked photo in the full-screen activity with
 * the stored context; other events keep the empty base handlers.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.content.Context;

import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.FullScreenImageActivity;

public class FullScreenListener extends SelectionListener {
	private Context context;
	public FullScreenListener(Context ctx){
		context = ctx;
	}
	@Override
	public void onPhotoClick(ImageItem photo) {
		FullScreenImageActivity.launch(context, photo);
	}
	
}
