package com.tencent.aladdin.phominator.image;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListUtils {
	
	/**
	 * Replace the contents of target with the union of both collections, without duplicates.
	 */
	public static void unionInto(Collection target, Collection src) {
		// The HashSet drops duplicates and loses target's order.
		Set set = new HashSet(target);
		set.addAll(src);
		target.clear();
		target.addAll(set);
	}
	
	/**
	 * Move the specified item to the front of list.
	 */
	public static void moveToFront(List l, Object item) {
		// Only the first existing copy is removed; an absent item is still added.
		l.remove(item);
		List newList = new ArrayList();
		newList.add(item);
		newList.addAll(l);
		l.clear();
		l.addAll(newList);
	}
}
