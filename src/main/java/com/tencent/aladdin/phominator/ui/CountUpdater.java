/*
 * Lets a caller push a count for a row position to the list's owner.
 */
package com.tencent.aladdin.phominator.ui;

public interface CountUpdater {

	public void updateCount(int pos, int count);
}
