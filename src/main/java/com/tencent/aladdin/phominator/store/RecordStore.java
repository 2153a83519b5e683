/*
 * Keeps records of one Record subclass in memory, keyed by serial, and persists them to
 * "<prefix>.dat" in the app's files directory. The constructor loads the file at once. put, remove
 * and replaceAll change only memory, until save writes the whole set back. The file holds an int
 * version, an int count, and then each record's own write output. Access to the map is
 * synchronized on the store, and getAll hands out copies rather than stored objects.
 */
package com.tencent.aladdin.phominator.store;

import android.util.SparseArray;

import com.tencent.aladdin.phominator.AppApplication;
import com.tencent.aladdin.phominator.serial.Record;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecordStore<T extends Record> {

  /**
   * On load, a file whose stored version differs from this value is deleted, and the store starts
   * empty.
   */
  private static final int VERSION = 1;

  private Class recordClass;

  /**
   * Maps each record's serial to the record. Putting a record with a serial that is already
   * present replaces the old one.
   */
  private SparseArray records;

  private String fileName;

  private File directory;

  public RecordStore(String prefix, Class recordCls) {
    records = new SparseArray();
    fileName = new StringBuilder(String.valueOf(prefix)).append(".dat")
        .toString();
    recordClass = recordCls;
    directory = AppApplication.getAppContext().getFilesDir();
    load();
  }

  /**
   * Reads the whole file into memory before parsing. A missing or empty file leaves the store
   * empty. On any exception the trace is printed, and the records parsed before the failure are
   * still loaded by the replaceAll call that follows.
   */
  private void load() {
    List list = new ArrayList();
    try {
      File file = new File(directory, fileName);
      if (!file.exists() || file.length() <= 0) {
        return;
      }
      FileInputStream fileInputStream = new FileInputStream(file);
      try {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];

        int nRead;
        while ((nRead = fileInputStream.read(data)) > 0) {
          byteArrayOutputStream.write(data, 0, nRead);
        }
        InputStream inputStream = new ByteArrayInputStream(
            byteArrayOutputStream.toByteArray());
        try {
          // File layout: version, record count, then the records
          DataInputStream dataInputStream = new DataInputStream(inputStream);
          try {
            int version = dataInputStream.readInt();
            if (version != VERSION) {
              file.delete();
            } else {
              int count = dataInputStream.readInt();
              for (int i = 0; i < count; i++) {
                // newInstance needs the record class to have an accessible no-argument
                // constructor. Otherwise an exception ends the loop.
                Record record = (Record) recordClass
                    .newInstance();
                record.read(dataInputStream);
                list.add(record);
              }
            }
          } finally {
            dataInputStream.close();
          }
        } finally {
          inputStream.close();
          byteArrayOutputStream.close();
        }
      } finally {
        fileInputStream.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    replaceAll(list);
  }

  /**
   * Takes a snapshot of copies first, so changes made during the write are not included. The bytes
   * are built in a buffer and then written in one call over the truncated file. Errors are
   * printed, not thrown.
   */
  public void save() {
    List records = getAll();
    try {
      File file = new File(directory, fileName);
      if (!file.exists()) {
        directory.mkdirs();
        file.createNewFile();
      }
      FileOutputStream fileOutputStream = new FileOutputStream(file);
      try {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(
            byteArrayOutputStream);
        try {
          dataOutputStream.writeInt(VERSION);
          dataOutputStream.writeInt(records.size());
          dataOutputStream.flush();
          for (Object record : records) {
            ((Record) record).write(dataOutputStream);
          }
        } finally {
          dataOutputStream.close();
        }
        fileOutputStream.write(byteArrayOutputStream.toByteArray());
      } finally {
        fileOutputStream.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void put(Record record) {
    synchronized (this) {
      records.put(record.serial, record);
    }
  }

  /**
   * Clears the map before filling it, so the store ends up holding only newRecords. If two records
   * share a serial, the later one wins.
   */
  public void replaceAll(Collection newRecords) {
    synchronized (this) {
      records.clear();
      for (Object newRecord : newRecords) {
        records.put(((Record) newRecord).serial, newRecord);
      }
    }
  }

  /**
   * get takes the same lock again, which Java monitors allow because they are reentrant.
   */
  public boolean contains(int serial) {
    synchronized (this) {
      return get(serial) != null;
    }
  }

  public T get(int serial) {
    synchronized (this) {
      return (T) records.get(serial);
    }
  }

  /**
   * Copies each record with copy(), so changing the returned objects does not alter the store.
   * SparseArray keeps its keys sorted, so the list is in ascending serial order.
   */
  public List getAll() {
    synchronized (this) {
      List list = new ArrayList();
      int size = records.size();
      for (int index = 0; index < size; index++) {
        list.add(((Record) records.valueAt(index)).copy());
      }
      return list;
    }
  }

  /**
   * File.lastModified returns 0 when the file does not exist yet.
   */
  public long lastModified() {
    return new File(directory, fileName).lastModified();
  }

  /**
   * Returns false and changes nothing when no record has that serial.
   */
  public boolean remove(int serial) {
    synchronized (this) {
      boolean success = false;
      if (contains(serial)) {
        records.remove(serial);
        success = true;
      }
      return success;
    }
  }

}
