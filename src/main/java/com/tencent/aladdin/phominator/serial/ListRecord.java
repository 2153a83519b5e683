/*
 * Record carrying two integer lists, values and labels, each written as a count followed by that
 * many ints. Its header uses Record's millisecond timestamp, not timestampSeconds.
 */
package com.tencent.aladdin.phominator.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

	public class ListRecord extends Record {
		/**
		 * Shared by all instances. Each no-argument construction takes the next serial, starting
		 * at 1, while copies take the source's serial.
		 */
		private static int nextSerial = 1;
		public List<Integer> values = new ArrayList(0);
		public List<Integer> labels = new ArrayList(0);
		
		public ListRecord() {
			this.serial = nextSerial++;
		}
		
		public ListRecord(ListRecord o) {
			super.copyFrom(o);
			values.addAll(o.values);
			labels.addAll(o.labels);
		}

		@Override
		public Object copy() {
			return duplicate();
		}
		
		@Override
		public void readFields(DataInputStream is) throws IOException {
			// assume list of Integers
			int size = is.readInt();
			for(int i = 0; i < size; ++i)
				values.add(is.readInt());
			size = is.readInt();
			for(int i = 0; i < size; ++i)
				labels.add(is.readInt());
		}
		
		@Override
		public void writeFields(DataOutputStream os) throws IOException{
			// For example, values [5, 7] and no labels give 4+8+4 = 16 bytes after the header.
			os.writeInt(values.size());
			for(Object v : values)
				os.writeInt((int) v);
			os.writeInt(labels.size());
			for(Object l : labels)
				os.writeInt((int) l);
		}
		
		public ListRecord duplicate() { return new ListRecord(this); }
	}
