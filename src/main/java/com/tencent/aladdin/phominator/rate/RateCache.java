/*
 * Keeps the set of rating records in memory, loaded once from rate.dat in the app's files
 * directory when the singleton is first requested, and written back whole by save(). Callers swap
 * the contents with replaceAll and read copies with getAll; both lock on the instance, as does the
 * snapshot step in save. The file holds an int version, which must be 1 or the file is deleted,
 * then an int record count, then each record's fields in turn. Read and write errors are printed
 * and swallowed, so a failed load keeps whatever records were parsed before the error.
 */
package com.tencent.aladdin.phominator.rate;

import android.content.Context;

import com.tencent.aladdin.phominator.AppApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RateCache {

    /**
     * The files directory itself, not the data file; rate.dat is resolved inside it on every load
     * and save.
     */
    private File file;
    private boolean loaded;
    /**
     * Records are equal by id alone, so the set holds at most one record per id, and when a
     * collection with repeated ids is added, the first one added wins.
     */
    private Set<RateRecord> records = new HashSet<>();

    private static RateCache instance;

    public static RateCache getInstance() {
        if (instance == null) {
            synchronized (RateCache.class) {
                if (instance == null) {
                    // Published only once loaded, so no other thread sees an empty cache.
                    instance = new RateCache().init(AppApplication.getAppContext());
                }
            }
        }

        return instance;
    }

    private RateCache() {
    }

    /**
     * The flag is set before loading, so later calls do nothing even if the load failed.
     */
    private synchronized RateCache init(Context context) {
        if (!loaded) {
            loaded = true;

            file = context.getFilesDir();
            file.mkdirs();

            load();

        }

        return this;
    }

    private void load() {
        List<RateRecord> list = new ArrayList<>();

        try {
            File rateFile = new File(file, "rate.dat");
            if (rateFile.exists() && rateFile.length() > 0) {
                FileInputStream s = new FileInputStream(rateFile);
                try {
                    // The whole file is buffered first; a truncated file then makes a later
                    // readInt or readDouble throw EOFException, which the outer catch handles.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    {
                        byte[] buf = new byte[4096];
                        int r;
                        while ((r = s.read(buf)) > 0) {
                            bytes.write(buf, 0, r);
                        }
                    }

                    ByteArrayInputStream in = new ByteArrayInputStream(bytes.toByteArray());
                    try {
                        DataInputStream ds = new DataInputStream(in);
                        try {
                            int version = ds.readInt();
                            // A mismatched version deletes the file and returns before replaceAll,
                            // leaving the cache empty.
                            if (version != 1) {
                                rateFile.delete();
                                return;
                            }

                            // The count comes from the file; if fewer records follow, parsing
                            // stops at the first missing one.
                            int n = ds.readInt();
                            for (int i = 0; i < n; ++i) {
                                RateRecord record = new RateRecord();
                                record.readFrom(ds);

                                list.add(record);
                            }
                        } finally {
                            ds.close();
                        }
                    } finally {
                        in.close();
                        bytes.close();
                    }
                } finally {
                    s.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after a full parse, a missing or empty file, or a caught error, so the cache
        // always reflects what was read.
        replaceAll(list);
    }

    public void replaceAll(Collection<RateRecord> recs) {
        synchronized (this) {
            records.clear();
            records.addAll(recs);
        }
    }

    /**
     * The snapshot is copied under the lock and the file is written outside it, so readers are not
     * blocked by disk I/O.
     */
    public void save() {
        try {
            List<RateRecord> list;
            synchronized (this) {
                list = new ArrayList<>(records);
            }

            File rateFile = new File(file, "rate.dat");
            if (!rateFile.exists()) {
                rateFile.createNewFile();
            }

            // Opening the stream truncates the old file; the new contents are assembled in memory
            // and written in one call.
            FileOutputStream s = new FileOutputStream(rateFile);
            try {
                // layout: version, record count, then the records
                ByteArrayOutputStream buffered = new ByteArrayOutputStream();
                DataOutputStream ds = new DataOutputStream(buffered);
                ds.writeInt(1);
                ds.writeInt(list.size());
                ds.flush();

                try {
                    for (RateRecord record : list) {
                        record.writeTo(ds);
                    }
                } finally {
                    ds.close();
                }

                // Closing the data stream also closes the byte buffer, which does not stop
                // toByteArray from returning what was written.
                s.write(buffered.toByteArray());
            } finally {
                s.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy in hash-set order, not insertion order; changes to the list do not reach the
     * cache.
     */
    public List<RateRecord> getAll() {
        synchronized (this) {
            return new ArrayList<>(records);
        }
    }
}
