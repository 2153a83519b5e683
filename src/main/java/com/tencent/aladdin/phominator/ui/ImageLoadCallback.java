package com.tencent.aladdin.phominator.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.aladdin.phominator.cache.MediaLibrary;
import com.tencent.aladdin.phominator.feature.ImageItem;
import com.tencent.aladdin.phominator.image.LoadCallback;

class ImageLoadCallback extends LoadCallback {
    ImageLoadCallback(FullScreenImageActivity activity, int id,
                      ImageView imageView) {
        this.activity = activity;
        this.id = id;
        this.imageView = imageView;
    }

    @Override
    public Bitmap getPlaceholder() {
        // A new ImageItem carrying the id looks up the thumbnail returned as placeholder; its
        // path lets getThumbnail fall back to the file when the store has no thumbnail.
        final ImageItem item = new ImageItem();
        item.id = this.id;
        item.path = this.activity.getIntent().getStringExtra("path");
        return MediaLibrary.getInstance().getThumbnail(item);
    }

    @Override
    public void onLoaded(Bitmap bitmap, String key) {
        // The key is not checked, so every delivered bitmap replaces the current image.
        this.imageView.setImageBitmap(bitmap);
    }

    final FullScreenImageActivity activity;
    private final ImageView imageView;
    private final int id;
}
