package com.tencent.aladdin.phominator.group;

/**
 * Unordered pair of ints used as a hash set key; equality ignores order, so (3,5) equals (5,3).
 */
public class IntPair {
	public int first;
	public int second;

	public IntPair(int a, int b) {
		this.first = a;
		this.second = b;
	}

	public boolean contains(int x) {
		return first == x || second == x;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (obj instanceof IntPair) {
			IntPair o = (IntPair) obj;
			if (this.contains(o.first) && this.contains(o.second)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Symmetric in both values, so pairs that are equal in either order share a hash
		return first + second + first * second;
	}
}
