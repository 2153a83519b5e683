/*
 * No-op callback that RecordManager invokes after it changes stored records.
 */
package com.tencent.aladdin.phominator.recycle;

public class ChangeListener {
    public void onChanged() {
    }
}
