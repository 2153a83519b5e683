/*
 * Base for per-image features whose resources release frees once the count returns to zero. retain
 * adds one, and releaseRef takes one away and calls release on reaching 0. finalize also calls
 * release, so a subclass's release must cope with running twice.
 */
package com.tencent.aladdin.phominator.feature;

import java.util.ArrayList;
import java.util.List;

public abstract class RefCountedItem extends ImageItem {
	public List<MatchPair> pairs = new ArrayList();
	
	int refCount = 0;
	
	public RefCountedItem() {
	}
	
	public RefCountedItem(ImageItem o) {
		super(o);
		// The match list is shared with the source item, not copied, so a pair added through
		// either shows in both.
		if(o instanceof RefCountedItem)
			this.pairs = ((RefCountedItem) o).pairs;
	}

	protected abstract void release();
	
	public void retain() {
		++refCount;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}
	
	public void releaseRef() {
		--refCount;
		if(refCount == 0)
			release();
	}
	
	@Override
	public String toString() {
		// Consecutive pairs with the same left and right items share one header line. Each pair
		// then prints its label and distance.
		if(!pairs.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			MatchPair last = null;
			for(Object o : pairs) {
				MatchPair pair = (MatchPair) o;
				sb.append("\n");
				if(!pair.matches(last)) {
					sb.append(pair.left.id).append(":").append(pair.left.title).append(" -> ").append(pair.right.id).append(":").append(pair.right.title).append("\n");
					last = pair;
				}
				sb.append(pair.toString());
			}
			return super.toString()+sb.toString();
		}
		return super.toString();
	}
}
