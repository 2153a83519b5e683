package com.tencent.aladdin.phominator.serial;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Has no fields of its own. Its stream form is only the 12-byte header of serial and
 * timestampSeconds.
 */
public class SimpleRecord extends TimedRecord {
	public SimpleRecord() {
	}
	
	public SimpleRecord(int serial, long timestamp) {
		super(serial, timestamp);
	}
	
	public SimpleRecord(SimpleRecord o) {
		super.copyFrom(o);
	}

	@Override
	public Object copy() {
		return duplicate();
	}
	
	@Override
	public void readFields(DataInputStream is) {
	}
	
	@Override
	public void writeFields(DataOutputStream os) {
	}
		
	public SimpleRecord duplicate() { return new SimpleRecord(this); }
}
