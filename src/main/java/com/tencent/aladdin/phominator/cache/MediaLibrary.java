/*
 * Reads and changes the device's image library through MediaStore: it lists JPEG images on
 * external storage as ImageItem objects, loads thumbnails, decodes image files and deletes images.
 * A lazily created single instance takes the application context from AppApplication, and every
 * query goes through that context's ContentResolver. getThumbnail chains three loaders: the micro
 * thumbnail, then the mini thumbnail, then a decode of the file itself. It stops at the first one
 * that returns a bitmap, and any of the three can give null.
 */
package com.tencent.aladdin.phominator.cache;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.tencent.aladdin.phominator.AppApplication;
import com.tencent.aladdin.phominator.feature.ImageItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaLibrary {

  private static MediaLibrary instance;

  /**
   * Set from the application context in the constructor. setContext can replace it later, and each
   * method reads it at call time.
   */
  private android.content.Context context;

  private MediaLibrary() {
    setContext(AppApplication.getAppContext());
  }

  /**
   * Builds the instance on the first call. The null check is repeated inside the lock so that two
   * threads that both pass the outer check still create only one object.
   */
  public static MediaLibrary getInstance() {
    if (instance == null) {
      synchronized (MediaLibrary.class) {
        if (instance == null) {
          instance = new MediaLibrary();
        }
      }
    }
    return instance;
  }

  /**
   * item.id is passed as the MediaStore image id. Any exception is swallowed, so a failure
   * returns null.
   */
  public Bitmap getMicroThumbnail(ImageItem item) {
    Bitmap b = null;
    try {
      b = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
          item.id, MediaStore.Images.Thumbnails.MICRO_KIND,
          null);
    } catch (Exception e) {
    }
    return b;
  }

  /**
   * Because the instance is shared, the new context applies to every later call from any caller.
   */
  public void setContext(android.content.Context context) {
    this.context = context;
  }

  /**
   * Same lookup as getMicroThumbnail but for the larger MINI_KIND thumbnail. Any exception is
   * swallowed and gives null.
   */
  public Bitmap getMiniThumbnail(ImageItem item) {
    Bitmap b = null;
    try {
      b = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
          item.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
    } catch (Exception e) {
    }
    return b;
  }

  public void notifyMediaMounted() {
    if (Build.VERSION.SDK_INT < 19) {
      context.sendBroadcast(new android.content.Intent(
          Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
          + Environment.getExternalStorageDirectory())));
    }
  }

  /**
   * Fetches the MINI_KIND thumbnail for item.id, passing a BitmapFactory.Options object. Any
   * exception is swallowed and gives null.
   */
  public Bitmap getScaledThumbnail(ImageItem item) {
    Bitmap b = null;
    try {
      BitmapFactory.Options o = new BitmapFactory.Options();
      o.outHeight = 64;
      o.outWidth = 64;
      o.inJustDecodeBounds = false;
      b = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
          item.id, MediaStore.Images.Thumbnails.MINI_KIND, o);
    } catch (Exception e) {
    }
    return b;
  }

  /**
   * Returns ImageItem objects for JPEG images on external storage, newest modification first. If
   * the query returns no cursor, the list is empty.
   */
  public List listImages() {
    return queryImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
  }

  /**
   * Only an IOException, such as a missing file, is caught; it returns null. Any other exception
   * reaches the caller.
   */
  public Bitmap decodeFromFile(ImageItem item) {
    Bitmap result = null;
    try {
      BitmapFactory.Options o = new BitmapFactory.Options();
      o.outHeight = 80;
      o.outWidth = 80;
      o.inJustDecodeBounds = false;
      final ContentResolver resolver = context.getContentResolver();
      // Opens the file through the ContentResolver using a file URI built from item.path. The
      // inner finally closes the stream even when decoding throws.
      InputStream in = resolver.openInputStream(Uri.fromFile(new File(item.path)));
      try {
        result = BitmapFactory.decodeStream(in, null, o);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * From JELLY_BEAN on, the query also asks for WIDTH and HEIGHT. Rows are filtered to MIME type
   * image/jpeg and sorted by DATE_MODIFIED, largest first.
   */
  @SuppressLint("InlinedApi")
  private List queryImages(Uri uri) {
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = resolver.query(
        uri,
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT} : new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.ImageColumns.LATITUDE},
        MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
        new String[]{"image/jpeg"},
        MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
    List result = new ArrayList();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        ImageItem item = new ImageItem();
        item.id = cursor
            .getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        item.title = cursor.getString(cursor
            .getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        item.size = cursor
            .getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
        item.path = cursor.getString(cursor
            .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        // MediaStore keeps DATE_TAKEN in milliseconds and DATE_MODIFIED in seconds, which is why
        // they fill differently named fields.
        item.timestampMillis = cursor
            .getLong(cursor
                .getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
        item.timestampSeconds = cursor
            .getLong(cursor
                .getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
        item.longitude = cursor.getDouble(cursor
            .getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE));
        item.latitude = cursor.getDouble(cursor
            .getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE));
        // Below JELLY_BEAN these columns were not in the projection, so width and height are left
        // at the values ImageItem gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          item.width = cursor.getInt(cursor
              .getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
          item.height = cursor.getInt(cursor
              .getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
        }
        result.add(item);
      }
      cursor.close();
    }
    return result;
  }

  /**
   * Tries each loader in turn and stops at the first non-null bitmap. For example, if no micro
   * thumbnail exists, getMiniThumbnail is tried, and if that also gives null, the file at
   * item.path is decoded.
   */
  public Bitmap getThumbnail(ImageItem item) {
    Bitmap b = getMicroThumbnail(item);
    if (b == null) {
      b = getMiniThumbnail(item);
    }
    if (b == null) {
      b = decodeFromFile(item);
    }
    return b;
  }

  /**
   * First deletes the MediaStore row for item.id. If exactly one row was removed, the result is
   * true. Otherwise (for example 0 rows) it deletes the file at item.path directly and returns
   * whether that worked.
   */
  public boolean deleteImage(ImageItem item) {
    return ((context.getContentResolver().delete(ContentUris.withAppendedId(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.id), null, null) == 1) ? true
        : new File(item.path).delete());
  }

}
