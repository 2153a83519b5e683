// Stands in for the phone's media store (authority "media"): serves the JPEG files of one folder
// as MediaStore.Images.Media.EXTERNAL_CONTENT_URI rows; delete by id removes the file.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    static final String[] COLUMNS = {"_id", "_display_name", "_data", "_size", "datetaken",
            "date_modified", "longitude", "latitude", "width", "height", "mime_type"};

    /** The folder served; set by the runner or a test before the app queries. */
    public static File folder;

    /** A file keeps its id for the whole run, whatever else is deleted. */
    static final Map<String, Long> ids = new HashMap<>();

    /** Width and height by path and last-modified time: decoding them is slow here. */
    static final Map<String, int[]> sizes = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** One row per JPEG in the folder, each a map of COLUMNS to values. */
    List<Map<String, Object>> rows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        File[] files = folder.listFiles((d, n) -> n.toLowerCase().matches(".*\\.jpe?g"));
        if (files == null)
            return rows;
        Arrays.sort(files);
        for (File f : files) {
            String path = f.getAbsolutePath();
            int[] size;
            synchronized (ids) {
                ids.putIfAbsent(path, (long) ids.size() + 1);
                size = sizes.computeIfAbsent(path + "@" + f.lastModified(), k -> {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, o);
                    return new int[]{o.outWidth, o.outHeight};
                });
            }
            Object[] values = {ids.get(path), f.getName(), path, f.length(), f.lastModified(),
                    f.lastModified() / 1000, null, null, size[0], size[1], "image/jpeg"};
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < COLUMNS.length; i++)
                row.put(COLUMNS[i], values[i]);
            rows.add(row);
        }
        return rows;
    }

    /** selection: "col=?" terms joined by " and "; order: one "col [asc|desc]". */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The uri is ignored: every query lists the folder's JPEGs, whatever table or id the uri
        // names, unlike the platform's media store.
        List<Map<String, Object>> rows = rows();
        if (selection != null) {
            // Only "col=?" terms joined by AND are understood, each compared as a string, whereas
            // the platform takes any SQL WHERE clause.
            String[] terms = selection.split("(?i)\\s+and\\s+");
            for (int i = 0; i < terms.length; i++) {
                String col = terms[i].replace("=?", "").trim();
                String arg = selectionArgs[i];
                rows.removeIf(r -> !arg.equals(String.valueOf(r.get(col))));
            }
        }
        if (sortOrder != null) {
            // A single sort column only, unlike a full SQL ORDER BY.
            String[] order = sortOrder.trim().split("\\s+");
            rows.sort((a, b) -> ((Comparable) a.get(order[0])).compareTo(b.get(order[0]))
                    * (order.length > 1 && order[1].equalsIgnoreCase("desc") ? -1 : 1));
        }
        String[] cols = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(cols);
        for (Map<String, Object> r : rows) {
            Object[] values = new Object[cols.length];
            for (int i = 0; i < cols.length; i++)
                values[i] = r.get(cols[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    /** uri ends in the photo id: removes that file and answers 1, or 0 if no file has it. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // selection and selectionArgs are ignored here; only the id counts.
        long id = ContentUris.parseId(uri);
        for (Map<String, Object> r : rows())
            if (r.get("_id").equals(id) && new File((String) r.get("_data")).delete())
                return 1;
        return 0;
    }

    /**
     * getType, insert and update do nothing here (null, null, 0), unlike the platform's media
     * store.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
