/*
 * Creates each RecordStore lazily and caches it by name prefix, so every caller asking for the
 * same prefix shares one instance and one file. Four getters name their store after the record
 * class's simple name. The quick and deep stores both use ListRecord but have fixed prefixes, so
 * they keep separate files. A store's file is loaded when it is first created.
 */
package com.tencent.aladdin.phominator.store;

import com.tencent.aladdin.phominator.serial.BasicRecord;
import com.tencent.aladdin.phominator.serial.FlagRecord;
import com.tencent.aladdin.phominator.serial.ListRecord;
import com.tencent.aladdin.phominator.serial.NumericRecord;
import com.tencent.aladdin.phominator.serial.SimpleRecord;

import java.util.HashMap;

public class StoreRegistry {

  private static HashMap stores;

  public static RecordStore getScanStore() {
    return getStore(NumericRecord.class);
  }

  private static RecordStore getStore(Class recordCls) {
    return getOrCreateStore(recordCls.getSimpleName(), recordCls);
  }

  /**
   * The second synchronized block checks and inserts as one step. Because of that, the RecordStore
   * constructor, which reads the file, runs at most once per prefix, and it runs while holding the
   * class lock.
   */
  private static RecordStore getOrCreateStore(String prefix,
      Class recordCls) {
    synchronized (StoreRegistry.class) {
      if (stores == null) {
        stores = new HashMap();
      }
    }
    RecordStore store;
    synchronized (StoreRegistry.class) {
      if (!stores.containsKey(prefix)) {
        stores.put(prefix, new RecordStore(prefix, recordCls));
      }
      store = (RecordStore) stores.get(prefix);
    }
    return store;
  }

  public static RecordStore getFlagStore() {
    return getStore(FlagRecord.class);
  }

  public static RecordStore getRecycleStore() {
    return getStore(SimpleRecord.class);
  }

  public static RecordStore getScreenshotStore() {
    return getStore(BasicRecord.class);
  }

  public static RecordStore getQuickStore() {
    return getOrCreateStore("quick", ListRecord.class);
  }

  public static RecordStore getDeepStore() {
    return getOrCreateStore("deep", ListRecord.class);
  }

}
