/*
 * Links two ref-counted items with a labelled distance and duplicate and different flags. matches
 * compares the endpoints with ImageItem.equals (path and size) in the given order. equals and
 * hashCode compare endpoint ids in either order.
 */
package com.tencent.aladdin.phominator.feature;

public class MatchPair {
	public double distance;
	public String label;
	
	public RefCountedItem left, right;
	public boolean duplicate;
	public boolean different;
	
	public MatchPair(String label, double distance, RefCountedItem left, RefCountedItem right, boolean duplicate, boolean different) {
		this.label = label;
		this.distance = distance;
		this.left = left;
		this.right = right;
		this.duplicate = duplicate;
		this.different = different;
	}
	
	public boolean matches(MatchPair other) {
		// Order matters here: a pair with left and right swapped does not match. A null other
		// gives false.
		return (other != null && left.equals(other.left) && right.equals(other.right));
	}
	
	/**
	 * The same two endpoint ids, in either order; null gives false.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof MatchPair))
			return false;
		MatchPair other = (MatchPair) o;
		return (left.id == other.left.id && right.id == other.right.id)
				|| (left.id == other.right.id && right.id == other.left.id);
	}
	
	/**
	 * Symmetric in the two ids: 2 and 3 give 2*3+2+3 = 11, as do 3 and 2.
	 */
	@Override
	public int hashCode() {
		return (left.id*right.id + left.id + right.id);
	}
	
	@Override
	public String toString() {
		// The distance is cast to float, so the text shows fewer digits.
		return label +": "+(float) distance;
	}
}
