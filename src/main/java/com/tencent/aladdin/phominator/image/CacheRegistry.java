/*
 * Holds two private hash maps, names and values, and a clearEntry method.
 */
package com.tencent.aladdin.phominator.image;

import java.util.HashMap;
import java.util.Map;

public class CacheRegistry {

	private Map names = new HashMap();
	private Map values = new HashMap();

	public void clearEntry(String group) {
	}
}
