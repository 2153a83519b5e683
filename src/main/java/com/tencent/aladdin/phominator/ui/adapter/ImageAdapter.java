/*
 * Backs a grid of photo cells for one list of ImageItem objects. Each cell shows a thumbnail
 * loaded through BitmapLoader and a check icon that toggles the item's selected flag. Clicks and
 * selection changes go to a SelectionListener, which defaults to an empty one. The view for
 * position 0 is kept and reused on every bind of position 0. Its thumbnail is loaded when position
 * 1 is bound.
 */
package com.tencent.aladdin.phominator.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.aladdin.phominator.R;
import com.tencent.aladdin.phominator.image.BitmapLoader;
import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.ui.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * gridView is searched by tag to reach cells. firstItemView is the cell last bound at position
	 * 0.
	 */
	View gridView, firstItemView;
	private LayoutInflater inflater;
	/**
	 * Replaced by a copy in setPhotos, but the ImageItem objects are shared, so toggling selected
	 * here changes the caller's items.
	 */
	public List photos = new ArrayList();
	/**
	 * getItem returns this for the hidden extra cell, so getView has an item to read there.
	 */
	private ImageItem placeholderPhoto = new ImageItem();
	MediaLibrary imageCache;
	SelectionListener listener;
	public ImageAdapter(Context context, View grid, SelectionListener listener) {
		gridView = grid;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		imageCache = MediaLibrary.getInstance();
		if (listener == null) {
			this.listener = new SelectionListener();
		}
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * The event goes to the listener set at call time, so set the listener first, as GroupAdapter
	 * does.
	 */
	public void setPhotos(List photos) {
		this.photos = new ArrayList(photos);
		listener.onSelectionChanged(this.photos);
	}

	/**
	 * Shows the bitmap at once if the loader returns one; otherwise the callback sets it later on
	 * the view tagged with p.path, which getView sets before calling this.
	 */
	private void loadPhoto(final ImageItem p, Point size, ViewHolder hold) {
		Bitmap image = BitmapLoader.getInstance().load(p.path, size,
				new BitmapLoadCallback(this, p));

		if (image != null) {
			hold.image.setImageBitmap(image);
		}
	}

	/**
	 * The extra cell makes position 1 exist, and binding position 1 is what loads photo 0. One
	 * photo gives a count of 2; three photos give 3.
	 */
	@Override
	public int getCount() {
		// a single photo gets an extra, hidden cell
		return photos.size() + (photos.size() == 1 ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position >= photos.size() ? placeholderPhoto : photos
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	final void setCheckIcon(ViewHolder hold, ImageItem photos) {
		if (photos.selected) {
			hold.checkBox.setImageResource(R.drawable.a3);
		} else {
			hold.checkBox.setImageResource(R.drawable.a2);
		}

	}

	/**
	 * Only views currently on screen are found by their id tag. Off-screen cells pick up the new
	 * icon when they are rebound.
	 */
	public void selectAll() {
		for (Object ph : photos) {
			ImageItem p = (ImageItem) ph;
			p.selected = true;
			ImageView checkImage = (ImageView) gridView.findViewWithTag(p.id);
			if (checkImage != null) {
				checkImage.setImageResource(R.drawable.a3);
			}
		}
	}

	public void deselectAll() {
		for (Object ph : photos) {
			ImageItem p = (ImageItem) ph;
			p.selected = false;
			ImageView checkImage = (ImageView) gridView.findViewWithTag(p.id);
			if (checkImage != null) {
				checkImage.setImageResource(R.drawable.a2);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fires on each bind of the last cell, including the hidden one.
		if (position == getCount() - 1) {
			listener.onLoadMore();
		}
		final ImageItem p = (ImageItem) getItem(position);
		// MeasureListener writes the measured width and height into this same Point once the view
		// reports them; until then the size is 180 by 180.
		Point scaleSize = new Point(180, 180);
		// Position 0 takes the stored first view and ignores convertView. Other positions must not
		// take that view, or cell 0 would be rebound to another photo.
		if (position == 0){
			convertView = firstItemView;
		} else {
			if(convertView == firstItemView){
				convertView = null;
			}
		}
		ViewHolder hold;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ab, null);
			hold = new ViewHolder((MyImageView) convertView.findViewById(R.id.c3),
					convertView.findViewById(R.id.c4), (ImageView) convertView
							.findViewById(R.id.c5));
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		// The hidden cell is set to GONE below, so a reused view is made visible again first.
		convertView.setVisibility(View.VISIBLE);
		if (position == 0){
			firstItemView = convertView;
		}
		hold.image.setOnMeasureListener(new MeasureListener(this, scaleSize));
		// Tags link views back to data: the path for BitmapLoadCallback, the id for selectAll and
		// deselectAll, and the item itself for SelectClickListener.
		hold.image.setTag(p.path);
		hold.image.setOnClickListener(new ItemClickListener(this, p));
		hold.checkBox.setTag(p.id);
		setCheckIcon(hold, p);
		hold.checkArea.setTag(p);
		hold.checkArea.setOnClickListener(new SelectClickListener(this, hold, p));
		// Position 0 is skipped here and loaded when position 1 binds. The hidden cell, at or past
		// photos.size(), loads nothing.
		if ((position != 0 || getCount() <= 1) && position < photos.size()) {
			hold.image.setImageResource(R.drawable.a4);
			loadPhoto(p, scaleSize, hold);
		}
		// Loads photo 0 into the kept first cell. In a one-photo grid this runs when the hidden
		// cell binds.
		if (position == 1){
			ViewHolder hold0 = (ViewHolder)firstItemView.getTag();
			hold0.image.setImageResource(R.drawable.a4);
			loadPhoto((ImageItem)photos.get(0), scaleSize, hold0);
		}
		// Hides the extra cell of a one-photo grid.
		if (photos.size() == 1 && position == 1) {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
